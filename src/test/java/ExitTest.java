/*
 * Checks that the exit command stops the game loop ticking and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTestCase {

  @Test
  public void exitEndsTheMidletAndItsLoop() throws Exception {
    game.paused = false;
    game.commandAction(game.exitCommand, game);
    // Lets a tick that is already in progress finish before the count is sampled.
    Thread.sleep(200);
    int tick = GameCanvas.tickCount;
    Thread.sleep(300);
    assertEquals(tick, GameCanvas.tickCount);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
