/*
 * Checks that bounding boxes intersect only when they overlap with positive volume: a box that
 * shares just a face with the unit block does not count.
 */
package common.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class BoundingBoxTest {
  private static final BoundingBox BLOCK = new BoundingBox(0, 0, 0, 1, 1, 1);

  @Test
  public void intersectionIsStrict() {
    assertTrue(BLOCK.intersectsWith(new BoundingBox(0.5, 0.5, 0.5, 1.5, 1.5, 1.5)));
    assertFalse(BLOCK.intersectsWith(new BoundingBox(1, 0, 0, 2, 1, 1)));
  }
}
