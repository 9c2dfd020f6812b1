/*
 * Saves and restores one game snapshot as a single record in the record store named ghostRecord.
 * encodeState writes the values in a fixed order with DataOutputStream. decodeState reads them
 * back in the same order straight into GameCanvas statics and fields of the game object, so
 * adding, removing or reordering a value means changing both methods together. saveState and
 * loadState use recordStore without opening it, so open or getRecordCount has to run first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaveManager {
    private GameCanvas game = null;
    /**
     * Stays null until open succeeds, and a successful close sets it back to null.
     */
    private RecordStore recordStore = null;

    public SaveManager(GameCanvas game) {
        this.game = game;
    }

    /**
     * Opens the store, creating it when missing, only while no store is held. On failure the trace
     * is printed and recordStore stays null.
     */
    public void open() {
        if (this.recordStore == null) {
            try {
                this.recordStore = RecordStore.openRecordStore("ghostRecord", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Exceptions from closing are ignored, in which case recordStore keeps its old reference.
     * After a successful close, the next open reopens the store.
     */
    public void close() {
        if (this.recordStore != null) {
            try {
                this.recordStore.closeRecordStore();
                this.recordStore = null;
            } catch (RecordStoreNotOpenException e) {
            } catch (RecordStoreException e) {
            }
        }

    }

    /**
     * Opens the store first, so calling it also prepares for saveState and loadState. Returns 0
     * when the store can't be opened or read.
     */
    public int getRecordCount() {
        this.open();
        if (this.recordStore != null) {
            try {
                return this.recordStore.getNumRecords();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Layout is four ints, one boolean, three ints, 25 booleans, the path count, then that many
     * ints. Ints take 4 bytes and booleans 1, so the fixed part is 58 bytes and a count of 3 gives
     * 70 bytes. savedPath must hold at least savedPathCount entries.
     */
    private byte[] encodeState(int currentScreen, int chapter, int energy, int chapter2, boolean savedFlag1, int savedInt1, int savedInt2, int savedInt3, boolean savedFlag2, boolean savedFlag3, boolean savedFlag4, boolean savedFlag5, boolean savedFlag6, boolean savedFlag7, boolean savedFlag8, boolean stageDone, boolean savedFlag10, boolean savedFlag11, boolean savedFlag12, boolean savedFlag13, boolean savedFlag14, boolean savedFlag15, boolean savedFlag16, boolean savedFlag17, boolean savedFlag18, boolean savedFlag19, boolean savedFlag20, boolean savedFlag21, boolean savedFlag22, boolean savedFlag23, boolean savedFlag24, boolean savedFlag25, boolean savedFlag26, int savedPathCount, int[] savedPath) {
        byte[] bytes = null;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);

        try {
            dataStream.writeInt(currentScreen);
            dataStream.writeInt(chapter);
            dataStream.writeInt(energy);
            dataStream.writeInt(chapter2);
            dataStream.writeBoolean(savedFlag1);
            dataStream.writeInt(savedInt1);
            dataStream.writeInt(savedInt2);
            dataStream.writeInt(savedInt3);
            dataStream.writeBoolean(savedFlag2);
            dataStream.writeBoolean(savedFlag3);
            dataStream.writeBoolean(savedFlag4);
            dataStream.writeBoolean(savedFlag5);
            dataStream.writeBoolean(savedFlag6);
            dataStream.writeBoolean(savedFlag7);
            dataStream.writeBoolean(savedFlag8);
            dataStream.writeBoolean(stageDone);
            dataStream.writeBoolean(savedFlag10);
            dataStream.writeBoolean(savedFlag11);
            dataStream.writeBoolean(savedFlag12);
            dataStream.writeBoolean(savedFlag13);
            dataStream.writeBoolean(savedFlag14);
            dataStream.writeBoolean(savedFlag15);
            dataStream.writeBoolean(savedFlag16);
            dataStream.writeBoolean(savedFlag17);
            dataStream.writeBoolean(savedFlag18);
            dataStream.writeBoolean(savedFlag19);
            dataStream.writeBoolean(savedFlag20);
            dataStream.writeBoolean(savedFlag21);
            dataStream.writeBoolean(savedFlag22);
            dataStream.writeBoolean(savedFlag23);
            dataStream.writeBoolean(savedFlag24);
            dataStream.writeBoolean(savedFlag25);
            dataStream.writeBoolean(savedFlag26);
            dataStream.writeInt(savedPathCount);

            // Writes exactly savedPathCount entries, so any extra entries in a longer array are
            // not saved.
            for(int i = 0; i < savedPathCount; ++i) {
                dataStream.writeInt(savedPath[i]);
            }

            // The bytes are taken before the streams close; an IOException leaves the result null.
            bytes = byteStream.toByteArray();
            dataStream.close();
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Each read has to match encodeState's write at the same position. A truncated record ends in
     * an EOFException, which is caught and printed after the earlier fields have already been
     * overwritten.
     */
    private void decodeState(byte[] bytes) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        DataInputStream dataStream = new DataInputStream(byteStream);

        try {
            // The first four values go to GameCanvas statics; the rest go to fields of the game
            // object given to the constructor.
            GameCanvas.currentScreen = dataStream.readInt();
            GameCanvas.chapter = dataStream.readInt();
            GameCanvas.energy = dataStream.readInt();
            GameCanvas.chapter2 = dataStream.readInt();
            this.game.savedFlag1 = dataStream.readBoolean();
            this.game.savedInt1 = dataStream.readInt();
            this.game.savedInt2 = dataStream.readInt();
            this.game.savedInt3 = dataStream.readInt();
            this.game.savedFlag2 = dataStream.readBoolean();
            this.game.savedFlag3 = dataStream.readBoolean();
            this.game.savedFlag4 = dataStream.readBoolean();
            this.game.savedFlag5 = dataStream.readBoolean();
            this.game.savedFlag6 = dataStream.readBoolean();
            this.game.savedFlag7 = dataStream.readBoolean();
            this.game.savedFlag8 = dataStream.readBoolean();
            this.game.stageDone = dataStream.readBoolean();
            this.game.savedFlag10 = dataStream.readBoolean();
            this.game.savedFlag11 = dataStream.readBoolean();
            this.game.savedFlag12 = dataStream.readBoolean();
            this.game.savedFlag13 = dataStream.readBoolean();
            this.game.savedFlag14 = dataStream.readBoolean();
            this.game.savedFlag15 = dataStream.readBoolean();
            this.game.savedFlag16 = dataStream.readBoolean();
            this.game.savedFlag17 = dataStream.readBoolean();
            this.game.savedFlag18 = dataStream.readBoolean();
            this.game.savedFlag19 = dataStream.readBoolean();
            this.game.savedFlag20 = dataStream.readBoolean();
            this.game.savedFlag21 = dataStream.readBoolean();
            this.game.savedFlag22 = dataStream.readBoolean();
            this.game.savedFlag23 = dataStream.readBoolean();
            this.game.savedFlag24 = dataStream.readBoolean();
            this.game.savedFlag25 = dataStream.readBoolean();
            this.game.savedFlag26 = dataStream.readBoolean();
            this.game.savedPathCount = dataStream.readInt();
            // savedPath is replaced by a new array sized from the stored count.
            this.game.savedPath = null;
            this.game.savedPath = new int[this.game.savedPathCount];

            for(int i = 0; i < this.game.savedPathCount; ++i) {
                this.game.savedPath[i] = dataStream.readInt();
            }

            dataStream.close();
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The first save adds a record, which gets id 1 in a new store. Every later save overwrites
     * record 1, so the store holds a single snapshot.
     */
    public void saveState(int currentScreen, int chapter, int energy, int chapter2, boolean savedFlag1, int savedInt1, int savedInt2, int savedInt3, boolean savedFlag2, boolean savedFlag3, boolean savedFlag4, boolean savedFlag5, boolean savedFlag6, boolean savedFlag7, boolean savedFlag8, boolean stageDone, boolean savedFlag10, boolean savedFlag11, boolean savedFlag12, boolean savedFlag13, boolean savedFlag14, boolean savedFlag15, boolean savedFlag16, boolean savedFlag17, boolean savedFlag18, boolean savedFlag19, boolean savedFlag20, boolean savedFlag21, boolean savedFlag22, boolean savedFlag23, boolean savedFlag24, boolean savedFlag25, boolean savedFlag26, int savedPathCount, int[] savedPath) {
        byte[] bytes = this.encodeState(currentScreen, chapter, energy, chapter2, savedFlag1, savedInt1, savedInt2, savedInt3, savedFlag2, savedFlag3, savedFlag4, savedFlag5, savedFlag6, savedFlag7, savedFlag8, stageDone, savedFlag10, savedFlag11, savedFlag12, savedFlag13, savedFlag14, savedFlag15, savedFlag16, savedFlag17, savedFlag18, savedFlag19, savedFlag20, savedFlag21, savedFlag22, savedFlag23, savedFlag24, savedFlag25, savedFlag26, savedPathCount, savedPath);

        try {
            // getNumRecords decides between adding and overwriting; RecordStoreException from any
            // of these calls is caught and printed.
            if (this.recordStore.getNumRecords() == 0) {
                this.recordStore.addRecord(bytes, 0, bytes.length);
            } else {
                this.recordStore.setRecord(1, bytes, 0, bytes.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when no record exists or the store throws. True means record 1 was passed to
     * decodeState, which only prints its own read errors.
     */
    public boolean loadState() {
        try {
            if (this.recordStore.getNumRecords() == 0) {
                return false;
            }

            byte[] record = this.recordStore.getRecord(1);
            this.decodeState(record);
            return true;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
    }
}
