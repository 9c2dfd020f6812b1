/*
 * Drives the save, load and item commands through commandAction, then checks the alerts, the
 * restored screen and the item list. Alerts and lists are read back through current(), which waits
 * for the display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CommandTest extends GameTestCase {

  static String alertText() throws InterruptedException {
    return ((Alert) current()).getString();
  }

  @Test
  public void saveThenLoadBringsBackScreenAndEnergy() throws Exception {
    game.enterScreen(109);
    GameCanvas.energy = 3;
    game.commandAction(game.saveCommand, game);
    assertEquals("已保存", alertText());
    // A later save takes the place of the first.
    game.enterScreen(106);
    GameCanvas.energy = 2;
    game.commandAction(game.saveCommand, game);
    game.enterScreen(104);
    GameCanvas.energy = 5;
    place(GameCanvas.hero, 200, 110);
    game.commandAction(game.loadCommand, game);
    assertEquals(106, GameCanvas.currentScreen);
    assertEquals(2, GameCanvas.energy);
    // Screen 106 has a single monster, of kind 7, so the count and kind prove the screen was
    // re-entered.
    assertEquals(1, game.monsters.getSize());
    assertEquals(7, game.monsters.getSprite(0).kind);
    assertEquals("180,100", heroOnFloor());
  }

  @Test
  public void loadWithNoSaveChangesNothing() throws Exception {
    // The store is closed and deleted so that load finds nothing.
    game.saves.close();
    if (RecordStore.listRecordStores() != null) {
      RecordStore.deleteRecordStore("ghostRecord");
    }
    GameCanvas.energy = 4;
    CollisionSprite guardian = monster(7);
    game.commandAction(game.loadCommand, game);
    assertEquals("没有存档", alertText());
    assertEquals(104, GameCanvas.currentScreen);
    assertEquals(4, GameCanvas.energy);
    // The same sprite proves the screen was not re-entered.
    assertSame(guardian, monster(7));
  }

  @Test
  public void itemsListsTheDescriptionsAndTellsTheirUse() throws Exception {
    game.commandAction(game.itemsCommand, game);
    List items = (List) current();
    assertEquals(13, items.size());
    assertEquals(GameUtils.getItemDescription(1, 0), items.getString(0));
    assertEquals(GameUtils.getItemDescription(13, 0), items.getString(12));
    items.setSelectedIndex(0, true);
    game.commandAction(List.SELECT_COMMAND, items);
    // Selecting index 0 asks for the use of item 1.
    assertEquals("该物品已装备", alertText());
    game.commandAction(game.backCommand, items);
    assertSame(game, current());
  }
}
