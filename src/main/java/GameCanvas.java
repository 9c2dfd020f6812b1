/*
 * A MIDP canvas that runs the game. The constructor builds the layer, monster and save managers,
 * the hero and swing-effect sprites and the command set, then enters screen 104. start launches a
 * thread whose loop calls update about every 80 ms unless the game is paused or over, then
 * repaints. update, paint, enterScreen and load are synchronized on the canvas, so a tick, a frame
 * and a screen change never interleave. Key handlers only set held and swing, which update reads
 * on the next tick, and the commands save, load, list items or exit.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/* 运行游戏的画布: 游戏循环、按键、场景、画面与音乐 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
  public static CollisionSprite hero;
  public static CollisionSprite enemy;
  public static AnimatedSprite effects;
  public static SignpostArea stage;
  /** The tick counter, +1 each tick. */
  public static int tickCount;
  /** System.currentTimeMillis() taken at each tick. */
  public static long tickTime;
  /**
   * Holds 104, 106 or 109 as used by enterScreen; saved with the other game fields and rebuilt by
   * load.
   */
  public static int currentScreen;
  public static int chapter;
  /**
   * Starts at 5 and drops by one in hitPlayer; at zero or below, state becomes 4.
   */
  public static int energy;
  public static int chapter2;

  /**
   * While set, run skips update but still repaints, so the last frame stays on screen.
   */
  public boolean paused;
  /** 4 is game over: the loop stops updating. */
  public int state;
  /** Monsters update only while this is set. */
  public boolean monstersActive;
  /**
   * Within this class they are only read, as arguments to saveState.
   */
  public boolean savedFlag1, savedFlag2, savedFlag3, savedFlag4, savedFlag5, savedFlag6,
      savedFlag7, savedFlag8, stageDone, savedFlag10, savedFlag11, savedFlag12, savedFlag13,
      savedFlag14, savedFlag15, savedFlag16, savedFlag17, savedFlag18, savedFlag19, savedFlag20,
      savedFlag21, savedFlag22, savedFlag23, savedFlag24, savedFlag25, savedFlag26;
  public int savedInt1, savedInt2, savedInt3;
  public int savedPathCount;
  public int[] savedPath;

  private GameMIDlet midlet;
  /**
   * Package-private so the tests can inspect layers, monsters and saves directly.
   */
  LayerManager layers;
  MonsterManager monsters;
  SaveManager saves;
  private Image tiles;
  /**
   * Cleared by the exit command; the loop then ends after its current sleep.
   */
  private boolean running;
  /** The held direction key, 5..8, or 0. */
  private int held;
  /** Ticks left of the hero's swing. */
  int swing;
  /** The lamp's LayerManager group, or -1. */
  int lamp;
  /**
   * Null whenever no music is playing, including after a failed start.
   */
  private Player player;
  /**
   * Kept so that playMusic(null) can replay the last tune.
   */
  private String music = "music.mid";
  Command exitCommand = new Command("退出", Command.EXIT, 1);
  Command saveCommand = new Command("保存", Command.SCREEN, 2);
  Command loadCommand = new Command("读取", Command.SCREEN, 3);
  Command itemsCommand = new Command("物品", Command.SCREEN, 4);
  Command backCommand = new Command("返回", Command.BACK, 1);
  /* 物品的说明 */
  List items = new List("物品", List.IMPLICIT);

  /**
   * The managers and the tile image are made first because enterScreen resets the managers and
   * builds the stage and obstacles from tiles; the hero must exist too, since enterScreen moves
   * him.
   */
  public GameCanvas(GameMIDlet midlet) {
    this.midlet = midlet;
    layers = new LayerManager(this);
    monsters = new MonsterManager(this);
    saves = new SaveManager(this);
    tiles = GameUtils.loadImage("tiles.png");
    // The hero reaches 16 pixels round his feet with his swing.
    hero = new CollisionSprite(GameUtils.loadImage("hero.png"), 24, 32, 0, 2, 0, 16, 0, 0);
    hero.setBounds(0, 26, 32, 24);
    // Facing 8 matches frame sequence gridTilesA[3], the same held - 5 mapping that update uses.
    hero.setDirection(8);
    hero.setFrameSequence(GameUtils.gridTilesA[3]);
    effects = new AnimatedSprite(GameUtils.loadImage("effects.png"), 16, 16);
    effects.setVisible(false);
    energy = 5;
    enterScreen(104);
    addCommand(exitCommand);
    addCommand(saveCommand);
    addCommand(loadCommand);
    addCommand(itemsCommand);
    setCommandListener(this);
    // Item numbers 1..13 land at list indexes 0..12; the select branch of commandAction adds one
    // to map back.
    for (int item = 1; item <= 13; item++) {
      items.append(GameUtils.getItemDescription(item, 0), null);
    }
    items.addCommand(backCommand);
    items.setCommandListener(this);
  }

  public void start() {
    // Set before the thread starts, or the loop could test it false and return at once.
    running = true;
    new Thread(this).start();
    playMusic(music, true);
  }

  public void run() {
    while (running) {
      // Game over freezes the world but keeps painting, so the "游戏结束" text stays visible.
      if (!paused && state != 4) {
        update();
      }
      repaint();
      // Waits for the paint to finish, so each tick is its work plus the 80 ms sleep.
      serviceRepaints();
      try {
        Thread.sleep(80);
      } catch (InterruptedException e) {
      }
    }
  }

  /* 游戏的一帧 */
  synchronized void update() {
    tickTime = System.currentTimeMillis();
    ++tickCount;
    if (held != 0) {
      // The frame sequence is swapped only when setDirection reports a change; 5..8 maps to
      // sequences 0..3.
      if (hero.setDirection(held)) {
        hero.setFrameSequence(GameUtils.gridTilesA[held - 5]);
      }
      monsters.steer(hero, held, layers, stage);
      hero.nextFrame();
    }
    // A signpost takes the hero to its screen.
    int post = stage.segmentAt(hero);
    if (post != 0) {
      // From 106 or 109 any signpost leads back to 104. From 104, post 55 leads to 106 and any
      // other post to 109.
      enterScreen(currentScreen != 104 ? 104 : post == 55 ? 106 : 109);
    }
    // The view keeps the hero in the middle third of the screen.
    int dx = follow(hero.centerX(), getWidth());
    int dy = follow(hero.centerY(), getHeight());
    // The same delta moves layers, monsters, hero and floor, so positions measured from the floor
    // do not change.
    layers.scroll(dx, dy);
    monsters.moveAll(dx, dy);
    hero.moveBy(dx, dy);
    stage.translate(dx, dy);
    if (swing > 0) {
      --swing;
      // Directions 5 and 7 put the effect 16 pixels left of the hero, 6 and 8 put it 24 right; 5
      // and 6 put it 4 pixels down, 7 and 8 put it 16 down.
      effects.setPosition(hero.x + (hero.direction % 2 == 1 ? -16 : 24), hero.y + (hero.direction < 7 ? 4 : 16));
      effects.nextFrame();
    }
    // Visibility follows swing, so the effect vanishes on the tick swing reaches zero.
    effects.setVisible(swing > 0);
    if (monstersActive) {
      monsters.updateAll(hero, layers, stage);
    }
    // lamp is -1 on screens without one; with one, its group advances on ticks 3, 6, 9 and so on.
    if (lamp >= 0 && tickCount % 3 == 0) {
      layers.nextFrame(lamp);
    }
  }

  /**
   * Returns how far to shift everything to bring centre back into the middle third. With size 240,
   * a centre of 170 gives 160 - 170 = -10; a centre of 70 gives 80 - 70 = 10; anything from 80 to
   * 160 gives 0.
   */
  private static int follow(int centre, int size) {
    return centre < size / 3 ? size / 3 - centre : centre > size * 2 / 3 ? size * 2 / 3 - centre : 0;
  }

  /* 进入一个场景: 地面、障碍、怪物, 主角回到起点 */
  synchronized void enterScreen(int screen) {
    currentScreen = screen;
    // Both managers are emptied before obstacles and monsters are added, so nothing from the
    // previous screen survives.
    layers.reset();
    monsters.reset();
    stage = new SignpostArea(15, 15, tiles, 32, 16);
    stage.fillTiles(0, 0, 15, 15, 1);
    // The one walkable shape holds every signpost MonsterManager.finishAction adds.
    stage.addShape(-96, 128, 240, 480);
    // Reset before the switch, so 106, 109 and any unlisted screen have no lamp; an unlisted
    // screen also gets no obstacles or monsters.
    lamp = -1;
    switch (screen) {
      case 104:
        obstacle(2, 3, 232, 56);
        // Two obstacles at the same spot, made of tiles 3 and 4, form the lamp group that update
        // advances.
        lamp = layers.createGroup(obstacle(3, 2, 96, 120));
        layers.addToGroup(obstacle(4, 2, 96, 120), lamp);
        monster(5, 240, 140);
        monster(7, 100, 40);
        break;
      case 109:
        monster(6, 100, 40);
        monster(8, 240, 140);
        break;
      case 106:
        monster(7, 240, 140);
        break;
    }
    // The hero goes back to the start point on every entry, including after load.
    hero.moveTo(180, 100);
    hero.layer = layers.findLayerIndex(hero);
    // Re-arms monsters and clears a game-over state 4, so entering a screen restarts play.
    monstersActive = true;
    state = 0;
  }

  /* 一列 tile 组成的障碍, 底部为其四边形; 返回其层号 */
  private int obstacle(int tile, int rows, int x, int y) {
    ShapeLayer layer = new ShapeLayer(1, rows, tiles, 32, 16);
    layer.fillTiles(0, 0, 1, rows, tile);
    layer.setShape(0, rows * 16 - 8, rows * 16, 32);
    return layers.addLayerAt(layer, x, y);
  }

  /* 一个怪物: 看得见 24 之内, 够得着 4 之内 */
  private void monster(int kind, int x, int y) {
    // The image is chosen by kind, for example monster5.png for kind 5.
    CollisionSprite m = new CollisionSprite(GameUtils.loadImage("monster" + kind + ".png"), 24, 32, 1, kind, 24, 4, 0, 0);
    m.setBounds(0, 26, 32, 24);
    monsters.spawn(m, x, y, true);
  }

  /**
   * Called for each monster before it moves: during a swing a monster in the hero's reach dies.
   */
  public boolean tryAttack(CollisionSprite e) {
    // Marks the monster with code 4 and returns true only while a swing is running and the monster
    // is within the hero's padded reach.
    if (swing > 0 && hero.isNearPadded(e)) {
      e.code = 4;
      return true;
    }
    return false;
  }

  /**
   * The monster caught the player: one energy less, and a push one step away from the monster.
   */
  public void hitPlayer(CollisionSprite player, CollisionSprite monster) {
    --energy;
    // The parameter player hides the music field of the same name. steer moves the hero toward the
    // side contactSide returns, checked against the layers and the stage.
    monsters.steer(player, monster.contactSide(player), layers, stage);
    if (energy <= 0) {
      // A state of 4 stops update in run, so the game freezes after the last energy is lost.
      state = 4;
    }
  }

  protected synchronized void paint(Graphics g) {
    // Drawn back to front: black clear, floor, layers with monsters among them, then the energy
    // text on top.
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    stage.paint(g, tickCount);
    layers.paint(g, 0, 0, monsters);
    g.setColor(0xffffff);
    g.drawString("能量 " + energy, 2, 2, Graphics.TOP | Graphics.LEFT);
    if (state == 4) {
      g.drawString("游戏结束", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }
  }

  /* 方向键 5..8, 其他键为 0 */
  private int direction(int keyCode) {
    switch (getGameAction(keyCode)) {
      case LEFT:
        return 5;
      case UP:
        return 6;
      case DOWN:
        return 7;
      case RIGHT:
        return 8;
    }
    return 0;
  }

  protected void keyPressed(int keyCode) {
    int d = direction(keyCode);
    if (d != 0) {
      held = d;
    } else if ((keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) && swing == 0) {
      swing = 5;
    }
  }

  protected void keyReleased(int keyCode) {
    // Releasing a key other than the held one keeps the hero walking in the held direction.
    if (direction(keyCode) == held) {
      held = 0;
    }
  }

  /** A null name plays the current music again. */
  public void playMusic(String name, boolean loop) {
    if (name != null) {
      music = name;
    }
    // The old player is closed first, so only one tune plays at a time.
    stopMusic();
    try {
      player = Manager.createPlayer(getClass().getResourceAsStream("/res/" + music), "audio/midi");
      // A loop count of -1 repeats without end in MMAPI.
      player.setLoopCount(loop ? -1 : 1);
      player.start();
    } catch (Exception e) {
      // No sound device: the game goes on without music.
      player = null;
    }
  }

  public void stopMusic() {
    if (player != null) {
      player.close();
      player = null;
    }
  }

  public void commandAction(Command c, Displayable d) {
    if (c == exitCommand) {
      // Stops the loop before the save store is closed and the MIDlet is told to exit.
      running = false;
      saves.close();
      midlet.exitGame();
    } else if (c == saveCommand) {
      saves.open();
      saves.saveState(currentScreen, chapter, energy, chapter2, savedFlag1, savedInt1, savedInt2, savedInt3, savedFlag2, savedFlag3, savedFlag4, savedFlag5, savedFlag6, savedFlag7, savedFlag8, stageDone, savedFlag10, savedFlag11, savedFlag12, savedFlag13, savedFlag14, savedFlag15, savedFlag16, savedFlag17, savedFlag18, savedFlag19, savedFlag20, savedFlag21, savedFlag22, savedFlag23, savedFlag24, savedFlag25, savedFlag26, savedPathCount, savedPath);
      show("已保存");
    } else if (c == loadCommand) {
      saves.open();
      // On failure nothing in the game is changed; only the alert is shown.
      if (!load()) {
        show("没有存档");
      }
    } else if (c == itemsCommand) {
      midlet.display.setCurrent(items);
    } else if (c == backCommand) {
      midlet.display.setCurrent(this);
    } else if (c == List.SELECT_COMMAND) {
      // What using the chosen item does.
      show(GameUtils.getItemDescription(0, items.getSelectedIndex() + 1));
    }
  }

  /* 读取存档并重新进入其场景; 没有存档时返回 false */
  private synchronized boolean load() {
    if (!saves.loadState()) {
      return false;
    }
    // Rebuilds the restored screen from scratch, since the stored fields alone do not place its
    // monsters or obstacles.
    enterScreen(currentScreen);
    return true;
  }

  private void show(String text) {
    // A one-argument setCurrent with an Alert shows it over the current screen and returns there
    // afterwards.
    midlet.display.setCurrent(new Alert(null, text, null, AlertType.INFO));
  }

}
