/*
 * Round-trips a chapter through the book's packed format. The key is read from BookAnalyzer's
 * private RC4_KEY field by reflection. A repeated English and Chinese text is packed with
 * MatterAnalyzer.RC4File into a temporary folder. MatterDecoder.DecodeStream must then give the
 * text back with that key, and an empty string with a changed one.
 */
package com.cyrinix.book.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.util.Global;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatterDecoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void packedChapterReadsBackOnlyWithTheBookKey() throws Exception {
        Global.context = RuntimeEnvironment.getApplication();
        Field field = BookAnalyzer.class.getDeclaredField("RC4_KEY");
        field.setAccessible(true);
        String key = (String) field.get(BookAnalyzer.Instance());

        // Forty repeats make the packed file come out smaller than the plain one, as the size
        // check below requires.
        String text = "The lamp is still lit.\n\n灯还亮着。潮水回来了。\n".repeat(40);
        File plain = folder.newFile("Chapter1.txt");
        File packed = new File(folder.getRoot(), "Chapter1.mtr");
        Files.write(plain.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertTrue(MatterAnalyzer.RC4File(plain.getPath(), packed.getPath(), key));
        assertTrue(packed.length() < plain.length());

        assertEquals(text, MatterDecoder.DecodeStream(new FileInputStream(packed), key));
        // One extra character on the key must make decoding yield an empty string rather than
        // altered text.
        assertEquals("", MatterDecoder.DecodeStream(new FileInputStream(packed), key + "x"));
    }
}
