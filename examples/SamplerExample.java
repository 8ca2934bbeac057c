/*
 * Example of the sampling library (002_util): samples its arguments, or the lines of standard
 * input when there are none, with the sampler named by -Dsampling.type (bernouli, reservoir or
 * none), printing each item added to and removed from the sample, then the sample itself.
 * -Dfraction sets the Bernoulli fraction (default 0.5), -Dsize the reservoir size (default 3).
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.almaden.Summer.util.SampleListener;
import com.ibm.almaden.Summer.util.Sampler;
import com.ibm.almaden.Summer.util.SamplerFactory;

public class SamplerExample {

  public static void main(String[] args) throws Exception {
    List<String> items = new ArrayList<String>(Arrays.asList(args));
    // Standard input is read only when there are no arguments, and each line becomes one item.
    if (items.isEmpty()) {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      for (String line = in.readLine(); line != null; line = in.readLine())
        items.add(line);
    }

    // The type is not set here: it comes from -Dsampling.type when the factory is created.
    SamplerFactory factory = SamplerFactory.getInstance();
    // Both settings are always applied, whatever the type. A value that does not parse stops the
    // program with NumberFormatException.
    factory.setFraction(Double.parseDouble(System.getProperty("fraction", "0.5")));
    factory.setSize(Integer.parseInt(System.getProperty("size", "3")));
    Sampler sampler = factory.createSampler();
    sampler.addSampleListener(new SampleListener() {
      public void itemAdded(Object item) { System.out.println("added   " + item); }
      public void itemRemoved(Object item) { System.out.println("removed " + item); }
    });

    sampler.sampleData(items.iterator());
    // For type none, extract gives null, which prints as "null".
    System.out.println(factory.getType() + " sample: " + sampler.extract());
  }
}
