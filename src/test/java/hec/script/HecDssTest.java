/*
 * Checks that the script-level HecDss wrapper returns a data manager that works on the file of the
 * local manager it wraps: a text record written through it reads back with the same text.
 */
package hec.script;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.DataReference;
import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.LocalDssDataManager;
import hec.io.TextContainer;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HecDssTest {

    @Test
    void scriptHecDssWorksThroughTheManagerItIsBuiltOver(@TempDir Path dir) {
        LocalDssDataManager local = new LocalDssDataManager();
        local.setDSSFileName(dir.resolve("script.dss").toString());
        DssDataManager manager = new HecDss(local).getDataManager();
        TextContainer text = new TextContainer();
        text.fullName = "/A/B/NOTE///SCRIPT/";
        text.text = "hello";
        // Zero is the success status for both the write and the read below.
        assertEquals(0, manager.writeData(text));
        TextContainer back = new TextContainer();
        assertEquals(0, manager.readData(new DataReference("", text.fullName), back));
        assertEquals("hello", back.text);
    }
}
