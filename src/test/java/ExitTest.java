import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTestCase {

  @Test
  public void exitEndsTheMidletAndItsLoop() throws Exception {
    game.paused2 = false;
    game.commandAction(game.exitCommand, game);
    Thread.sleep(200);
    int tick = GameCanvas.maxHealth;
    Thread.sleep(300);
    assertEquals(tick, GameCanvas.maxHealth);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
