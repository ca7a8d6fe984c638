/*
 * Converts emoji characters in text to [e]name[/e] tokens and supplies emoji images as drawables.
 * A single shared instance is built from the first context passed in and parses the emoji.xml
 * asset at once, filling a map from code-point sequences to names and a map from category keys to
 * name lists. Bitmaps load on demand from emoji PNG assets and stay in a soft-reference cache, so
 * memory pressure can free them and they are loaded again when needed. Its maps are plain HashMaps
 * with no locking, so the instance relies on callers keeping access to one thread.
 */
package com.nd.yuanweather.scenelib.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class EmojiManager {

    /**
     * Volatile so a thread that sees the field set also sees the fully built instance under
     * double-checked locking.
     */
    private static volatile EmojiManager instance;

    /**
     * bitmap cache
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Keys are lists of one or two code points; List equality compares elements, so a newly built
     * list finds an entry already stored.
     */
    private HashMap<List<Integer>, String> codePointNames = new HashMap<List<Integer>, String>();
    /**
     * Maps each category key to the emoji names listed under it, in file order.
     */
    private HashMap<String, ArrayList<String>> categoriesByKey = new HashMap<String, ArrayList<String>>();
    /**
     * The context from the first getInstance call is kept for the life of the instance; later
     * calls ignore their context.
     */
    private Context context;

    private EmojiManager(Context context) {
        this.context = context;
        loadEmojiXml(context);
    }

    /**
     * Only the first call builds the instance; the lock is taken only while the field is still
     * null.
     */
    public static EmojiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager(context);
                }
            }
        }
        return instance;
    }

    public void loadEmojiXml(Context context) {
        // Parses only while the code-point map is empty, so calling this again after a successful
        // load does nothing.
        if(codePointNames==null || codePointNames.size()==0){
            codePointNames=new HashMap<List<Integer>, String>();
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
    
                xpp.setInput(context.getAssets().open("emoji.xml"), "UTF-8");
    
                int eventType = xpp.getEventType();
                String v = null;
                ArrayList<String> cates = null;
                List<Integer> col = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
        
                        case XmlPullParser.START_TAG:
                            // A key tag starts a new category list; e tags that follow are added
                            // to it until the closing dict tag stores it.
                            if (xpp.getName().equals("key")) {
                                cates = new ArrayList<String>();
                                v = xpp.nextText();
                            }
                            if (xpp.getName().equals("e")) {
                                String string = xpp.nextText();
                                // Throws NullPointerException, ended by the catch below, if an e
                                // tag comes before any key tag.
                                cates.add(string);
                                col = new ArrayList<Integer>();
                                // Names longer than six characters hold several hex values joined
                                // by underscores: "1f600" becomes [0x1f600], while "1f1e8_1f1f3"
                                // becomes [0x1f1e8, 0x1f1f3].
                                if (string.length() > 6) {
                                    String[] split2 = string.split("\\_");
                                    for (String string2 : split2) {
                                        col.add(Integer.parseInt(string2, 16));
                                    }
                                } else {
                                    col.add(Integer.parseInt(string, 16));
                                }        
                                codePointNames.put(col, string);
                            }
        
                            break;
        
                        case XmlPullParser.END_TAG:
                            if (xpp.getName().equals("dict")) {
                                // Uses the key and list from the most recent key tag; a later dict
                                // with the same key replaces the earlier one.
                                categoriesByKey.put(v, cates);
                            }
                            break;
        
                        default:
                            break;
        
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise it scans the code points greedily, trying a
     * two-point match before a one-point match and copying unmatched points unchanged.
     */
    public String encodeEmoji(String content) {
        String ret = "";
        if (content == null || content.length() <= 0) {
            return ret;
        }
        StringBuilder sb = new StringBuilder();
        int[] cppoints = toCodePoints(content);
        int i = 0;

        while (i < cppoints.length) {
            List<Integer> code = new ArrayList<Integer>();
            // Example: for points [A, X, Y] with only (X, Y) mapped to "x_y", A is copied, then X
            // and Y become one "[e]x_y[/e]" and the index moves by 2.
            if ((i + 1) < cppoints.length) {
                code.add(cppoints[i]);
                code.add(cppoints[i + 1]);
                if (codePointNames.containsKey(code)) {
                    String em = codePointNames.get(code);
                    if (em != null) {
                        sb.append("[e]" + em + "[/e]");
                    }
                    i += 2;
                    continue;
                }
            }
            code.clear();
            code.add(cppoints[i]);
            if (codePointNames.containsKey(code)) {
                String em = codePointNames.get(code);
                if (em != null) {
                    sb.append("[e]" + em + "[/e]");
                }
            } else {
                // Character.toChars writes a supplementary point back as its surrogate pair, so
                // text outside the BMP passes through intact.
                sb.append(Character.toChars(cppoints[i]));
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Turns UTF-16 text into one int per code point; for example "a" followed by one supplementary
     * character is 3 chars but 2 code points.
     */
    private int[] toCodePoints(String content) {
        char[] cpChars = content.toCharArray();
        int cpLength = cpChars.length;
        int[] cppoints = new int[Character.codePointCount(cpChars, 0, cpLength)];
        int cnt = 0;
        // All the work happens in the loop header: store the point at i, then advance i by that
        // point's char count (1 or 2), found through cnt - 1 after cnt has been incremented.
        for (int i = 0; i < cpLength; cppoints[cnt++] = Character.codePointAt(cpChars, i), i += Character
            .charCount(cppoints[cnt - 1]))
            ;
        return cppoints;
    }

    /**
     * Returns a drawable with bounds of size by size pixels. When the asset cannot be loaded the
     * drawable wraps a null bitmap, and nothing is cached, so the next call tries the load again.
     */
    public BitmapDrawable getEmojiDrawable(String key, int size) {
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap == null) {
            bitmap = loadEmojiBitmap(key, size);
            if (bitmap != null) {
                bitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
            }
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Returns null both for a key never cached and for one whose bitmap the garbage collector has
     * freed.
     */
    private Bitmap getCachedBitmap(String key) {
        SoftReference<Bitmap> reference = bitmapCache.get(key);
        if (reference != null) {
            Bitmap bitmap = reference.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Reads the asset "emoji/emoji_<key>.png"; a missing asset is printed and gives null, and the
     * stream is closed in every case.
     */
    private Bitmap loadEmojiBitmap(String key, int size) {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            in = context.getAssets().open("emoji/emoji_" + key + ".png");
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
