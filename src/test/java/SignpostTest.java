/*
 * Kills monsters with swings and walks the hero onto signposts to check the values each death sets
 * and the screen each post leads to. The sequence is killing the guardian on 104, killing kind 6
 * on 109, and killing the boss on 106.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SignpostTest extends GameTestCase {

  /** Swings at the monster of that kind, put beside the hero, until it has risen and gone. */
  static void kill(int kind) {
    place(monster(kind), 200, 100);
    // press maps FIRE to a key code, and keyPressed starts a swing on it.
    press(Canvas.FIRE);
    ticks(20);
    assertEquals(null, monster(kind));
  }

  @Test
  public void guardianOn104OpensThreeSignpostsAnd55LeadsTo106() {
    kill(7);
    assertFalse(game.monstersActive);
    // Killing kind 7 on 104 sets posts 55, 53 and 57 to 7, 6 and 5 and stops the monsters.
    assertEquals(7, GameCanvas.stage.getSegmentValue(55));
    assertEquals(6, GameCanvas.stage.getSegmentValue(53));
    assertEquals(5, GameCanvas.stage.getSegmentValue(57));
    // The other monster no longer notices the hero.
    place(monster(5), 220, 110);
    ticks(1);
    assertEquals(1, monster(5).code);
    // Walking down from the start point reaches post 55, which leads to 106.
    press(Canvas.DOWN);
    for (int i = 0; i < 80 && GameCanvas.currentScreen == 104; i++) {
      ticks(1);
    }
    release(Canvas.DOWN);
    assertEquals(106, GameCanvas.currentScreen);
    assertEquals(1, game.monsters.getSize());
    assertEquals(7, game.monsters.getSprite(0).kind);
    assertEquals("180,100", heroOnFloor());
    assertTrue(game.monstersActive);
  }

  @Test
  public void kind6On109OpensTheWayBackTo104() {
    game.enterScreen(109);
    kill(6);
    assertTrue(game.monstersActive);
    assertEquals(5, GameCanvas.stage.getSegmentValue(57));
    assertEquals(0, GameCanvas.stage.getSegmentValue(55));
    // Puts the hero just right of post 57, so a few steps left reach it.
    place(GameCanvas.hero, 142, 51);
    press(Canvas.LEFT);
    ticks(5);
    release(Canvas.LEFT);
    assertEquals(104, GameCanvas.currentScreen);
    assertEquals(2, game.monsters.getSize());
  }

  @Test
  public void bossDeathOn106EndsTheGame() {
    game.enterScreen(106);
    kill(7);
    // State 4 is the game-over state.
    assertEquals(4, game.state);
  }
}
