/*
 * Entry point that creates and shows the game canvas on the first startApp and only resumes it on
 * later calls; pause and exit both stop its music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* 此类为游戏的入口类 */
public class GameMIDlet extends MIDlet {
/*定义显示屏*/
  public Display display = null;
  public GameCanvas gameScreen = null;


  public GameMIDlet() {
/*获取显示屏*/
    display = Display.getDisplay(this);
  }


  public final void startApp() {
    if (gameScreen == null) {
      gameScreen = new GameCanvas(this);
      gameScreen.start();
      display.setCurrent(gameScreen);
    } else {
      // Later startApp calls follow a pause, so the existing canvas is resumed rather than
      // rebuilt.
      gameScreen.paused = false;
      gameScreen.playMusic(null, true);
    }
  }

  /**
   * Relies on startApp having already created gameScreen.
   */
  public final void pauseApp() {
    gameScreen.paused = true;
    gameScreen.stopMusic();
  }

  public final void destroyApp(boolean unconditional) {
  }

  public synchronized void exitGame() {
    gameScreen.stopMusic();
    destroyApp(false);
    notifyDestroyed();
  }


}
