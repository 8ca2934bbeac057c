/*
 * Checks the samplers built by the singleton SamplerFactory. Each test drives a sampler through
 * sample(), which sets the factory type, attaches a listener that records "+item" and "-item", and
 * feeds the integers 0..count-1. Because the factory is shared, a type, fraction or size set by
 * one test carries into later ones. Each test therefore sets the values it relies on itself.
 */
package com.ibm.almaden.Summer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.almaden.Summer.util.Sampler.Type;

public class SamplerFactoryTest {

  /**
   * Captured once, before any test calls setType, because later tests overwrite the type.
   */
  private static Type typeFromProperty;

  @BeforeClass public static void loadFactoryWithProperty() {
    // The property is set before this class first calls getInstance, so the captured type can
    // reflect it.
    System.setProperty("sampling.type", "reservoir");
    typeFromProperty = SamplerFactory.getInstance().getType();
  }

  /** Samples 0..count-1 with a sampler of the given type, recording "+item" and "-item" events. */
  private static Sampler sample(Type type, int count, List<String> events) {
    SamplerFactory factory = SamplerFactory.getInstance();
    factory.setType(type);
    Sampler sampler = factory.createSampler();
    sampler.addSampleListener(new SampleListener() {
      public void itemAdded(Object item) { events.add("+" + item); }
      public void itemRemoved(Object item) { events.add("-" + item); }
    });
    List<Integer> items = new ArrayList<Integer>();
    for (int i = 0; i < count; i++)
      items.add(i);
    sampler.sampleData(items.iterator());
    return sampler;
  }

  @Test public void bernouliKeepsNothingAtFractionZeroAndEverythingAtOne() {
    // The same list collects both runs; at fraction 0 nothing is added, so the second assertion
    // sees only the second run's events.
    List<String> events = new ArrayList<String>();
    SamplerFactory.getInstance().setFraction(0);
    assertEquals(Arrays.asList(), sample(Type.BERNOULI, 5, events).extract());
    assertEquals(Arrays.asList(), events);

    SamplerFactory.getInstance().setFraction(1);
    assertEquals(Arrays.asList(0, 1, 2, 3, 4), sample(Type.BERNOULI, 5, events).extract());
    assertEquals(Arrays.asList("+0", "+1", "+2", "+3", "+4"), events);
  }

  @Test public void reservoirKeepsSizeItemsInStreamOrderAndReportsFillsAndReplacements() {
    assertEquals(Type.RESERVOIR, typeFromProperty);
    List<String> events = new ArrayList<String>();
    SamplerFactory.getInstance().setSize(3);
    // A reservoir of size 3 fed 100 items.
    List sample = sample(Type.RESERVOIR, 100, events).extract();

    assertEquals(3, sample.size());
    // Strictly increasing values mean the sample keeps stream order, not replacement order.
    for (int i = 1; i < sample.size(); i++)
      assertTrue((Integer) sample.get(i - 1) < (Integer) sample.get(i));
    assertEquals(Arrays.asList("+0", "+1", "+2"), events.subList(0, 3));
    // After the fills, each replacement is reported as a removal followed by an addition; replaying
    // the events gives the sample.
    Set<String> held = new HashSet<String>();
    for (int i = 0; i < events.size(); i++) {
      String event = events.get(i);
      // From event 3 on, odd positions are removals and even ones additions; for example, event 3
      // removes a held item and event 4 adds its replacement.
      if (i >= 3)
        assertEquals(i % 2 == 1 ? '-' : '+', event.charAt(0));
      if (event.startsWith("+"))
        assertTrue(held.add(event.substring(1)));
      else
        assertTrue(held.remove(event.substring(1)));
    }
    // Without at least one replacement, replaying only the three fills would match trivially.
    assertTrue("no replacement in 100 items", events.size() > 3);
    Set<String> expected = new HashSet<String>();
    for (Object item : sample)
      expected.add(item.toString());
    assertEquals(expected, held);
  }

  @Test public void noneReportsEveryItemAndHasNoSample() {
    List<String> events = new ArrayList<String>();
    // NONE still reports every item to the listener but returns no sample.
    assertNull(sample(Type.NONE, 3, events).extract());
    assertEquals(Arrays.asList("+0", "+1", "+2"), events);
  }

  /**
   * GIBBONS is a Type that createSampler refuses.
   */
  @Test(expected = UnsupportedOperationException.class)
  public void gibbonsHasNoSampler() {
    SamplerFactory.getInstance().setType(Type.GIBBONS);
    SamplerFactory.getInstance().createSampler();
  }
}
