/*
 * Drives ticks and keys on screen 104 and checks walking, view scrolling, blocking, the monster
 * chase and hit, swing kills, the lamp, game over and pause. Most tests switch monsters off so
 * that only the hero moves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest extends GameTestCase {

  @Test
  public void startShowsScreen104() throws Exception {
    assertSame(game, current());
    assertEquals(104, GameCanvas.currentScreen);
    assertEquals(2, game.monsters.getSize());
    assertEquals(1, monster(5).code);
    assertEquals(1, monster(7).code);
    assertTrue(game.lamp >= 0);
  }

  @Test
  public void heldKeyWalksOneIsoStepATickAndTheViewFollows() {
    game.monstersActive = false;
    ticks(1);
    int floorX = GameCanvas.stage.x;
    press(Canvas.RIGHT);
    ticks(1);
    // A single tick right moves the hero two pixels across and one down on the floor.
    assertEquals("182,101", heroOnFloor());
    assertEquals(8, GameCanvas.hero.direction);
    ticks(9);
    assertEquals("200,110", heroOnFloor());
    // After ten steps the hero's centre passes two thirds of the width, so the view has scrolled
    // the floor 20 pixels left.
    assertEquals(floorX - 20, GameCanvas.stage.x);
    assertEquals(game.getWidth() * 2 / 3, GameCanvas.hero.centerX());
    release(Canvas.RIGHT);
    ticks(1);
    assertEquals("200,110", heroOnFloor());
  }

  @Test
  public void floorReachesTheRightEdgeAtEveryScroll() {
    game.monstersActive = false;
    Image screen = Image.createImage(game.getWidth(), game.getHeight());
    int[] pixel = new int[1];
    String black = "";
    press(Canvas.RIGHT);
    for (int i = 0; i < 20; i++) {
      ticks(1);
      game.paint(screen.getGraphics());
      screen.getRGB(pixel, 0, 1, game.getWidth() - 1, GameCanvas.hero.y, 1, 1);
      if (pixel[0] == 0xff000000) {
        black += " " + GameCanvas.stage.x;
      }
    }
    release(Canvas.RIGHT);
    assertEquals("", black);
  }

  @Test
  public void wholeImageSpriteKeepsItsOneFrame() {
    // A sprite cut from the whole image has one frame, so nextFrame stays on frame 0.
    AnimatedSprite sprite = new AnimatedSprite(Image.createImage(16, 16));
    sprite.nextFrame();
    assertEquals(0, sprite.getFrame());
    sprite.setFrameSequence(null);
    assertEquals(1, sprite.getFrameCount());
  }

  /** Holds the key for n ticks; the hero must then stand still, and this says where. */
  static String walkToStop(int action, int n) {
    press(action);
    ticks(n);
    String stop = heroOnFloor();
    ticks(1);
    release(action);
    assertEquals(stop, heroOnFloor());
    return stop;
  }

  @Test
  public void pillarAndFloorEdgeUndoTheStep() {
    game.monstersActive = false;
    // Walking up stops at 222,79 without overlapping any layer; walking left stops at 86,11, still
    // inside the floor.
    assertEquals("222,79", walkToStop(Canvas.UP, 40));
    assertFalse(game.layers.overlapsAnyLayer(GameCanvas.hero));
    assertEquals("86,11", walkToStop(Canvas.LEFT, 90));
    assertTrue(GameCanvas.stage.isInside(GameCanvas.hero));
  }

  @Test
  public void monsterNoticesChasesAndCatchesTheHero() {
    CollisionSprite m = monster(5);
    place(m, 220, 110);
    ticks(1);
    // Code 2 means the monster noticed the hero, who stands about 20 pixels away.
    assertEquals(2, m.code);
    String before = heroOnFloor();
    // Ticks until the first hit; before holds the hero's spot just before it, so the push shows as
    // a change.
    for (int i = 0; i < 60 && GameCanvas.energy == 5; i++) {
      before = heroOnFloor();
      ticks(1);
    }
    assertEquals(4, GameCanvas.energy);
    assertTrue(GameCanvas.hero.highlighted);
    assertNotEquals(before, heroOnFloor());
    // No more loss while he flashes.
    ticks(5);
    assertEquals(4, GameCanvas.energy);
    assertEquals(0, game.state);
  }

  @Test
  public void lastEnergyEndsTheGame() throws Exception {
    GameCanvas.energy = 1;
    place(monster(5), 200, 104);
    ticks(10);
    assertEquals(0, GameCanvas.energy);
    assertEquals(4, game.state);
    int tick = GameCanvas.tickCount;
    game.paused = false;
    Thread.sleep(300);
    assertEquals(tick, GameCanvas.tickCount);
  }

  @Test
  public void swingKillsOnlyTheMonsterInReach() {
    CollisionSprite m = monster(5);
    // Monster 5 sits 20 pixels from the hero, inside his reach; monster 7 stays at 100,40, out of
    // reach.
    place(m, 200, 100);
    game.keyPressed(Canvas.KEY_NUM5);
    ticks(1);
    assertTrue(GameCanvas.effects.visible);
    assertEquals(4, m.code);
    assertEquals(1, monster(7).code);
    int y = m.y;
    ticks(8);
    // The dead monster rises before it is removed.
    assertTrue(m.y < y);
    assertEquals(1, game.monsters.getSize());
    assertSame(monster(7), game.monsters.getSprite(0));
    assertFalse(GameCanvas.effects.visible);
  }

  @Test
  public void lampFlickers() {
    int lit = game.layers.visibleIndex(game.lamp);
    ticks(3);
    assertNotEquals(lit, game.layers.visibleIndex(game.lamp));
    // Lamp layers 1 and 2 are never both visible.
    assertTrue(game.layers.getLayer(1).visible != game.layers.getLayer(2).visible);
  }

  @Test
  public void pauseStopsTheLoopAndStartResumesIt() throws Exception {
    game.paused = false;
    midlet.pauseApp();
    Thread.sleep(200);
    int tick = GameCanvas.tickCount;
    Thread.sleep(300);
    assertEquals(tick, GameCanvas.tickCount);
    midlet.startApp();
    Thread.sleep(300);
    assertTrue(GameCanvas.tickCount > tick);
    assertSame(game, midlet.gameScreen);
  }
}
