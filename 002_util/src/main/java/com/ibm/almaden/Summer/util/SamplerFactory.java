/*
 * Shared singleton holding the settings used to build samplers. The type comes from the system
 * property sampling.type, upper-cased and defaulting to bernouli. Fraction feeds Bernoulli
 * sampling and size feeds reservoir sampling. Set these before calling createSampler, because each
 * sampler takes the current value when it is built; unset values are 0.
 */
package com.ibm.almaden.Summer.util;

import com.ibm.almaden.Summer.util.Sampler.Type;

public class SamplerFactory {
    /**
     * An unrecognised property value makes valueOf throw while the singleton is being created.
     */
    private Type _type = Type.valueOf(System.getProperty("sampling.type", "bernouli").toUpperCase());
    private double fraction;
    private int size;

    private static SamplerFactory _theInstance = new SamplerFactory();

    private SamplerFactory() {
    }

    public static SamplerFactory getInstance() {
        return _theInstance;
    }

    public Sampler createSampler() {
        switch (_type) {
        case BERNOULI:
            return new BernouliSampler(fraction);
        case RESERVOIR:
            return new ReservoirSampler(size);
        case NONE:
            return new NonExistentSampler();
        default:
            // GIBBONS has no case here, so it ends up in this branch.
            throw new UnsupportedOperationException();
        }
    }

    public int getSize() {
        return size;
    }

    // Used in RESERVOIR
    public void setSize(int size) {
        this.size = size;
    }

    public double getFraction() {
        return fraction;
    }

    // Used in BERNOULI
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    public Type getType() {
        return _type;
    }

    public void setType(Type type) {
        _type = type;
    }

    public boolean isSampling() {
        // Only NONE counts as not sampling, even though its sampler passes every item through.
        return _type != Type.NONE;
    }
}
