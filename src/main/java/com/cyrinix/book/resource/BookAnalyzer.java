/*
 * Lazily creates one shared instance that reads chapter titles from the chapters.xml asset when it
 * is constructed, and later loads a chapter's text on demand. A title's position in the list is
 * also its chapter index, and chapter index i is read from the asset formatted with i + 1.
 * BookOriginalInfo decides how the text is read: either decoded through MatterDecoder with the key
 * constant, or read as plain UTF-8. Carriage returns are stripped before the text is handed on.
 */
package com.cyrinix.book.resource;

import android.content.res.AssetManager;
import android.util.Log;

import com.cyrinix.book.security.ByteOutputStream;
import com.cyrinix.book.security.MatterDecoder;
import com.cyrinix.book.util.Global;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookAnalyzer {
    private final String BOOK_RES = "chapters.xml";
    /**
     * Formatted with the one-based chapter number, so index 0 reads Chapter1.mtr.
     */
    private final String MATTER_RES = "Chapter%d.mtr";
    private final String NODE_CHAPTER = "chapter";
    private final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
    private static BookAnalyzer __analyzer = null;

    private ArrayList<String> __titleList = new ArrayList<String>();

    private BookAnalyzer() {
        // Titles are parsed here, on the thread of the first Instance() call. Global.context must
        // already be set for the asset read to succeed.
        loadBook();
    }

    public static BookAnalyzer Instance() {
        if (__analyzer == null) {
            __analyzer = new BookAnalyzer();
        }

        return __analyzer;
    }

    /**
     * Returns the field itself, so every caller shares the same list.
     */
    public ArrayList<String> titleList() {
        return __titleList;
    }

    private InputStream LoadAssetFile(String fileName) {
        InputStream stream = null;
        try {
            AssetManager am = Global.context.getAssets();
            // A missing asset or an unset context is swallowed here, and null is returned.
            stream = am.open(fileName);
        } catch (Exception ex) {

        }
        return stream;
    }

    private void loadBook() {
        if (__titleList != null) {
            __titleList.clear();
        }

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();

            InputStream is = LoadAssetFile(BOOK_RES);
            // A null stream or malformed XML throws into the catch below, leaving the list empty.
            // A later failure keeps only the titles gathered so far.
            Document doc = dombuilder.parse(is);
            is.close();
            Element root = doc.getDocumentElement();
            // Only direct children of the root are examined, and only those named chapter,
            // ignoring case.
            NodeList chapters = root.getChildNodes();
            if (chapters != null) {
                for (int i = 0; i < chapters.getLength(); i++) {
                    Node chapter = chapters.item(i);
                    if (chapter.getNodeName().equalsIgnoreCase(NODE_CHAPTER)) {
                        Node oTitle = chapter.getFirstChild();
                        // The first child node with a non-blank value becomes the title, so each
                        // chapter adds at most one entry. A chapter with no such child adds
                        // nothing, which shifts the indices of later chapters.
                        while (oTitle != null) {
                            String sTitle = oTitle.getNodeValue();
                            if (!sTitle.trim().equals("")) {
                                __titleList.add(sTitle);
                                break;
                            }
                            oTitle = oTitle.getNextSibling();
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    public int titleCount() {
        return __titleList.size();
    }

    public int titleIndex(String title) {
        // A blank title maps to chapter 0; an unknown title gives -1 from indexOf.
        if (title.trim().equals("")) return 0;
        return __titleList.indexOf(title);
    }

    public String getMatter(int index) {
        String result = "";
        // An out-of-range index returns the empty string without touching the assets.
        if (index >= 0 && index < __titleList.size()) {
            result = loadMatter(index);
        }
        return result;
    }

    /**
     * Reads 1024-byte chunks until read returns -1 (a 0 also stops it), then decodes the collected
     * bytes as UTF-8. Any exception yields the empty string.
     */
    private String getStringFromStream(InputStream stream) {
        String s = "";
        try {
            ByteOutputStream bos = new ByteOutputStream();
            byte[] temp = new byte[1024];
            while (true) {
                int len = stream.read(temp);
                if (len <= 0) {
                    break;
                } else {
                    bos.write(temp, 0, len);
                }
            }
            byte[] bOriginal = bos.getBytes();
            s = new String(bOriginal, "UTF-8");
        } catch (Exception ex) {

        }
        return s;
    }

    public String loadMatter(int index) {
        Log.i(null, "load matter begin,index:" + Integer.toString(index));
        String sMatterFile = String.format(MATTER_RES, index + 1);
        String s = null;
        try (InputStream is = LoadAssetFile(sMatterFile)) {
            BookOriginalInfo info = BookOriginalInfo.Instance();
            if (info.getEncrypt()) {
                String sMatter = MatterDecoder.DecodeStream(is, RC4_KEY);
                // Removing \r turns \r\n line ends into the \n that MatterContent splits
                // paragraphs on.
                s = sMatter.replaceAll("\r", "").trim();
            } else {
                s = getStringFromStream(is).replaceAll("\r", "").trim();
            }
        } catch (Exception ex) {

        }
        // Stays null if opening or decoding throws, and getMatter passes that null on.
        return s;
    }
}
