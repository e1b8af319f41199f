/*
 * Throws a die along +x in a test world and checks its first step. It then checks that the die
 * settles on a value from 1 to 6 and ends at rest on the floor.
 */
package common.entity.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.world.WorldTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ThrownTest {
    @BeforeAll
    public static void registerBlocks() {
        WorldTest.registerBlocks();
    }

    @Test
    public void thrownDieFallsAndComesToRestOnTheFloor() {
        Die die = new Die(new WorldTest.TestWorld(), 2.5D, 67.0D, 2.5D, 6);
        // Heading +x at speed 0.3 with no spread, so one tick moves it 0.3 to x 2.8.
        die.setThrowableHeading(1.0D, 0.0D, 0.0D, 0.3F, 0.0F);

        die.onUpdate();
        assertEquals(2.8D, die.posX, 1.0E-6D);
        // One tick of gravity leaves a downward speed of 0.03.
        assertEquals(-0.03D, die.motionY, 1.0E-6D);

        // Ticks up to 100 more times while the value is still 0.
        for (int i = 0; i < 100 && die.getValue() == 0; ++i) {
            die.onUpdate();
        }
        assertTrue(die.getValue() >= 1 && die.getValue() <= 6);

        for (int i = 0; i < 40; ++i) {
            die.onUpdate();
        }
        // The floor top is at y 65.
        assertEquals(65.0D, die.posY, 1.0E-6D);
        assertTrue(die.onGround);
    }
}
