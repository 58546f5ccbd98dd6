/*
 * This test checks FileChooserFld's file chooser. The chooser opens in the folder of the field's
 * current path with that file already selected. Approving a file puts its path in the field and
 * fires exactly one action event.
 */
package hec.client;

import static hec.client.ClientDialogsTest.whenShown;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileChooserFldTest {
    @TempDir
    Path dir;

    @Test
    void fileChooserFieldOpensInItsDirectoryAndSetsTheChosenPath() throws Exception {
        File old = Files.createFile(dir.resolve("old.txt")).toFile();
        File chosen = Files.createFile(dir.resolve("new.txt")).toFile();
        FileChooserFld field = new FileChooserFld(old.getPath());
        List<String> events = new ArrayList<>();
        field.addActionListener(e -> events.add(field.getText()));
        AtomicReference<File> startDir = new AtomicReference<>(), preselected = new AtomicReference<>();
        // The watcher is set up first because displayFileChooserDialog blocks in the modal
        // chooser. The action records the chooser's start state, then picks new.txt and approves
        // it.
        whenShown(JFileChooser.class, chooser -> {
            startDir.set(chooser.getCurrentDirectory());
            preselected.set(chooser.getSelectedFile());
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        AtomicReference<Boolean> approved = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> approved.set(field.displayFileChooserDialog()));
        assertTrue(approved.get());
        // Both sides are made canonical, so different spellings of the same folder still compare
        // equal.
        assertEquals(dir.toFile().getCanonicalFile(), startDir.get().getCanonicalFile());
        assertEquals(old.getName(), preselected.get().getName());
        assertEquals(chosen.getPath(), field.getText());
        // The listener reads the field text when the event fires, so this shows the event comes
        // after the text is set.
        assertEquals(List.of(chosen.getPath()), events);
    }

}
