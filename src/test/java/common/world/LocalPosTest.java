package common.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class LocalPosTest {
  @Test
  public void neighboursFollowTheSides() {
    LocalPos pos = new LocalPos(4, -2, 7);
    assertEquals(new LocalPos(4, -1, 7), pos.up());
    assertEquals(new LocalPos(4, -3, 7), pos.down());
    assertEquals(new LocalPos(4, -2, 6), pos.north());
    assertEquals(new LocalPos(4, -2, 8), pos.south());
    assertEquals(new LocalPos(3, -2, 7), pos.west());
    assertEquals(new LocalPos(5, -2, 7), pos.east());
    assertEquals(pos.north(), pos.offset(Side.NORTH));
  }
}
