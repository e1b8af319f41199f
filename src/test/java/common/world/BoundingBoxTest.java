package common.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

  @Test
  public void offsetMovesBothCorners() {
    BoundingBox box = BLOCK.offset(2, -1, 0.5);
    assertEquals(2, box.minX);
    assertEquals(-1, box.minY);
    assertEquals(0.5, box.minZ);
    assertEquals(3, box.maxX);
    assertEquals(0, box.maxY);
    assertEquals(1.5, box.maxZ);
  }

  @Test
  public void movementStopsAtTheBox() {
    // A box standing 0.25 above the block falls only those 0.25.
    BoundingBox above = new BoundingBox(0.2, 1.25, 0.2, 0.8, 3, 0.8);
    assertEquals(-0.25, BLOCK.calculateYOffset(above, -1), 1e-9);
  }
}
