/*
 * Describes one font glyph backed by a PNG texture. The constructor turns a namespaced path into
 * assets/<namespace>/textures/<path>.png and reads the size from the file header, or assumes 16x16
 * for a known vanilla texture that is not on disk. It then scales the width to the configured
 * height and checks the y position; each failure is logged and leaves invalid set to true. The
 * glyph's character is null until setCharacter is called, so getCharacter depends on that call.
 * Static helpers read PNGs through ImageIO, lift near-transparent corner pixels before writing,
 * and test for surrogate characters.
 */
package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.lang.StringEscapeUtils;
import org.bukkit.ChatColor;
import org.jetbrains.annotations.Nullable;

public class FontImage extends NamespacedId implements Cloneable
{
    @Nullable public static BufferedImage readImagePath(String path) throws IOException {
        if (path == null)
            return null;
        return readImage(new File(path));
    }

    /**
     * Returns null for a missing file or when ImageIO offers no reader for it. The reader is
     * disposed and the stream closed even if reading throws.
     */
    @Nullable public static BufferedImage readImage(File png) throws IOException {
        if (png == null || !png.exists())
            return null;

        BufferedImage image;
        ImageInputStream iis = ImageIO.createImageInputStream(png);
        Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
        if (!it.hasNext())
        {
            ConsoleLog.error("Error initializing PNG image reader. Something's wrong with your Java installation.");
            return null;
        }

        ImageReader png_reader = it.next();
        ImageReadParam param = png_reader.getDefaultReadParam();
        try
        {
            // Allows seeking back and ignores metadata; only the first image, index 0, is read.
            png_reader.setInput(iis, false, true);
            image = png_reader.read(0, param);
        }
        finally
        {
            png_reader.dispose();
            iis.close();
        }
        return image;
    }

    public static final int VERSION = 1;
    private static final int DEFAULT_WIDTH = 16;
    private static final int DEFAULT_HEIGHT = 16;
    /**
     * Final, so every path through the constructor assigns it exactly once before returning.
     */
    public final boolean invalid;
    private String resourcePath;
    String fileName;
    String namespace2;
    int yPosition = 0;
    /**
     * These defaults, 9 high and 0 wide, remain only when the constructor returns before reading
     * any size.
     */
    int height = 9;
    int width = 0;
    String character;
    boolean ascent;
    boolean descent;
    String encodedChar;
    String rawChar;
    String placeholder;
    boolean surrogate;

    /**
     * The height parameter is the configured scale and shadows the field; 0 keeps the PNG's own
     * height.
     */
    public FontImage(ConfigAccessor idCache, String namespace, String id, String namespacedFile, int yPosition, int height, String rawChar, boolean ascent, boolean descent)
    {
        super(namespace, id);
        this.namespace2 = namespace;

        if (namespacedFile == null || namespacedFile.isEmpty() || namespacedFile.equals(" "))
        {
            ConsoleLog.error("Blank path for font_image '" + this.getNamespacedID() + "'. Please specify one.");
            invalid = true;
            return;
        }

        String shortPath;
        if (namespacedFile.contains(":"))
        {
            // A path such as a:b:c splits into three parts and is rejected. A single colon gives
            // the texture a namespace separate from the glyph's own.
            String[] data = namespacedFile.split(":");
            if (data.length != 2)
            {
                ConsoleLog.error("Bad path for font_image '" + this.getNamespacedID() + "'. It contains " + data.length + " ':' characters. Only one is allowed.");
                invalid = true;
                return;
            }
            this.namespace2 = data[0];
            shortPath = data[1];
        }
        else shortPath = namespacedFile;

        if (!shortPath.endsWith(".png"))
            shortPath += ".png";
        this.placeholder = ":" + id + ":";
        this.yPosition = yPosition;
        this.encodedChar = Utils.encodeChar(rawChar);
        this.rawChar = rawChar;
        this.ascent = ascent;
        this.descent = descent;
        this.fileName = shortPath;
        // For example, namespace foo and path icons/heart give
        // assets/foo/textures/icons/heart.png.
        this.resourcePath = "assets/" + this.namespace2 + "/textures/" + shortPath;
        File f = Core.findAssetFile(resourcePath);
        // A missing file is accepted only for the minecraft namespace, and only when the path
        // names a known vanilla texture.
        if (f == null || !f.exists())
        {
            if(!this.namespace2.equals("minecraft"))
            {
                ConsoleLog.error("Image not found for font_image '" + this.getNamespacedID() + "'. " + resourcePath);
                invalid = true;
                return;
            }
            if (!FileIdentifier.isVanillaTexture(resourcePath))
            {
                ConsoleLog.warn("Failed to add font glypth entry. Vanilla resource '" +resourcePath+ "' doesn't exists. File: " + idCache.getFilePath());
                invalid = true;
                return;
            }
            this.height = DEFAULT_HEIGHT;
            this.width = DEFAULT_WIDTH;
        }
        else
        {
            try {
                PngDimensions dimensions = new PngDimensions(f);
                this.width = dimensions.width;
                this.height = dimensions.height;
            } catch (Throwable e) {
                ConsoleLog.error("Error calculating font_image '" + this.getNamespacedID() + "' dimensions. File: " + resourcePath, e);
                invalid = true;
                return;
            }
        }

        // Uses the scale parameter, not the field. A 32x16 PNG with scale 8 gives scale(32, 16, 8)
        // = 16.5, truncated to 16, so the glyph becomes 16x8.
        if (height != 0)
        {
            this.width = scale(this.width, this.height, height);
            this.height = height;
        }

        // Checked against the height after scaling, so with scale 8 a y_position of 9 is rejected
        // even if the PNG is 16 high.
        if (yPosition > this.height)
        {
            ConsoleLog.error(ChatColor.RED + "Error loading font_image '" + this.getNamespacedID() + "': &6y_position &cmust be lower or equal to &6scale_ratio&c (or &6png height&c).");
            ConsoleLog.error("&6y_position: " + yPosition + " &c| &6scale_ratio: " + height + " &c| &6png height: " + this.height + "&c. ");
            invalid = true;
            return;
        }

        if (Main.config.getBoolean("debug.items.log-font-images-loading"))
            ConsoleLog.info("    size: " + this.width + "x" + this.height);

        this.invalid = false;
    }

    /**
     * Rewrites the asset file in place with its corner pixels lifted to alpha 5. Any failure,
     * including a file that cannot be found or read, is logged rather than thrown.
     */
    public void fixTransparentPixels()
    {
        File f;
        try {
            f = Core.findAssetFile(this.resourcePath);
            saveImage(f, readImage(f));
        }
        catch (Throwable e)
        {
            ConsoleLog.error("Failed to fix transparent pixels of font image '" + this.getNamespacedID() + "'. File: " + this.resourcePath, e);
        }
    }

    @Nullable
    public File getFile()
    {
        return Core.findAssetFile(this.resourcePath);
    }

    /**
     * Returns null, after printing the stack trace, if cloning is refused.
     */
    public FontImage copy()
    {
        FontImage copy;
        try {
            copy = (FontImage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }

        return copy;
    }

    /**
     * Only the first char decides the surrogate flag; an empty string makes charAt(0) throw.
     */
    public void setCharacter(String character)
    {
        this.character = character;
        this.surrogate = isSurrogate(character.charAt(0));
    }

    public String getNamespacedPath()
    {
        return this.namespace2 + ":" + this.fileName;
    }

    public String getNamespace2() {
        return namespace2;
    }

    public String getFileName() {
        return fileName;
    }

    public int getYPosition() {
        return yPosition;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public String getFormattedCharacter()
    {
        return this.getCharacter(true);
    }

    /**
     * With true, the stored character goes through TextUtils.format with -1; with false it is
     * returned unchanged.
     */
    public String getCharacter(boolean formatChatEscapes)
    {
        if (formatChatEscapes)
            return TextUtils.format(this.character, -1);
        else
            return this.character;
    }

    public boolean isAscent() {
        return ascent;
    }

    public boolean isDescent() {
        return descent;
    }

    @Deprecated
    public String getRawChar() {
        return rawChar;
    }

    public String getEncodedChar() {
        return encodedChar;
    }

    @Deprecated
    public String getPlaceholder() {
        return placeholder;
    }

    public boolean isSurrogate() {
        return surrogate;
    }

    /**
     * An index past the end gives false. Otherwise the chars at index and index+1 must both fall
     * in the range isSurrogate accepts.
     */
    public static boolean isSurrogateAt(String str, int index)
    {
        if (index > str.length()-1)
            return false;

        char c = str.charAt(index);
        return isSurrogate(c) && isSurrogate(str.charAt(index+1));
    }

    // Accepts U+D7FC up to the end of the UTF-16 surrogate block (U+DFFF).
    public static boolean isSurrogate(final char c)
    {
        return c >= 0xD7FC && c <= 0xDFFF;
    }

    /**
     * Scans columns from right to left and returns one past the rightmost column holding any pixel
     * with nonzero alpha. A 16-wide image whose last visible pixel is in column 11 gives 12; a
     * fully transparent image ends with x at -1 and gives 0.
     */
    @Deprecated
    public static int getContentWidth(BufferedImage rawImg)
    {
        int x = 0, y = 0;
        int width = rawImg.getWidth();
        int height = rawImg.getHeight();

        for (x = width - 1; x >= 0; --x)
        {
            for (y = 0; y < height; ++y)
            {
                Color pixel = new Color(rawImg.getRGB(x, y), true);
                if (pixel.getAlpha() != 0)
                    return x + 1;
            }
        }
        return x+1;
    }

    /**
     * Modifies img in place and returns the same instance after writing it.
     */
    public static BufferedImage saveImage(File file, BufferedImage img) throws IOException
    {
        // Will override the pixel 0,0 and pixel with,height alpha if it's under 5.
        fixPixelAlpha(img, 0, 0);
        fixPixelAlpha(img, img.getWidth() - 1, img.getHeight() - 1);
        ImageExporter.write(img, "PNG", file);
        return img;
    }

    /**
     * Raises alpha below 5 to exactly 5 and keeps the colour; alpha 0 becomes 5, while alpha 5 or
     * more is left alone.
     */
    public static void fixPixelAlpha(BufferedImage img, int x, int y)
    {
        Color pixel = new Color(img.getRGB(x,y), true);
        if (pixel.getAlpha() < 5)
        {
            int r = pixel.getRed();
            int g = pixel.getGreen();
            int b = pixel.getBlue();
            img.setRGB(x, y, new Color(r, g, b, 5).getRGB());
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncating: scale(10, 16, 9) = 5.625 + 0.5, which gives
     * 6. With imgHeight 0 the division gives infinity or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    public static int scale(int value, int imgHeight, int newHeight)
    {
        return (int) ((newHeight * (double) value / (imgHeight)) + 0.5);
    }

    public static String escapeForJs(String s)
    {
        return StringEscapeUtils.escapeJavaScript(s);
    }

    /**
     * Delegates to copy, so clone can also return null.
     */
    @Override
    public Object clone()
    {
        return this.copy();
    }
}
