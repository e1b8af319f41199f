package client.window;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

public class DrawTest {
    @Test
    public void createWindowLoadsGl() {
        assumeTrue(System.getenv("DISPLAY") != null, "Kein Display vorhanden");
        try {
            // createWindow leaves the window hidden; it only becomes visible through initWindow.
            String error = Draw.createWindow("DrawTest", false, System.err::println);
            assertNull(error, error);
            assertNotNull(Draw.getGlVersion());
        } finally {
            Draw.destroyWindow();
        }
    }
}
