import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real game in MicroEmulator's Headless, once per test JVM. Each test then holds the
 * loop (paused) and drives the ticks itself on a freshly entered screen 104.
 */
public abstract class GameTestCase {
  static GameMIDlet midlet;
  static GameCanvas game;

  @BeforeClass
  public static void startGame() throws Exception {
    if (game == null) {
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
      for (int i = 0; i < 200 && (midlet == null || midlet.gameScreen == null); i++) {
        Thread.sleep(50);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
      }
      game = midlet.gameScreen;
    }
  }

  @Before
  public void holdLoop() throws Exception {
    game.paused = true;
    Thread.sleep(200);
    GameCanvas.energy = 5;
    GameCanvas.hero.highlighted = false;
    game.enterScreen(104);
  }

  /** Display.setCurrent(Displayable) takes effect on MicroEmulator's event thread. */
  static Object current() throws InterruptedException {
    Thread.sleep(200);
    return midlet.display.getCurrent();
  }

  static void ticks(int n) {
    for (int i = 0; i < n; i++) {
      game.update();
    }
  }

  static void press(int action) {
    game.keyPressed(game.getKeyCode(action));
  }

  static void release(int action) {
    game.keyReleased(game.getKeyCode(action));
  }

  static CollisionSprite monster(int kind) {
    return game.monsters.findByType(kind);
  }

  /** Puts a sprite at x, y on the floor, as the floor stands now. */
  static void place(CollisionSprite sprite, int x, int y) {
    sprite.moveTo(GameCanvas.stage.x + x, GameCanvas.stage.y + y);
  }

  /** The hero's place on the floor, which the view scrolling leaves alone. */
  static String heroOnFloor() {
    return (GameCanvas.hero.x - GameCanvas.stage.x) + "," + (GameCanvas.hero.y - GameCanvas.stage.y);
  }
}
