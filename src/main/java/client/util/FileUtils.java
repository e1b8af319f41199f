/*
 * Opens classpath resources and decodes images from streams.
 */
package client.util;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class FileUtils
{
    public static InputStream getResource(String path) throws FileNotFoundException
    {
        // The path is resolved from the classpath root, and a missing resource becomes
        // FileNotFoundException instead of a null stream.
        InputStream in = FileUtils.class.getResourceAsStream("/" + path);
        if(in == null)
            throw new FileNotFoundException(path);
        else
            return in;
    }

    public static BufferedImage readImage(InputStream in) throws IOException
    {
        BufferedImage img;
        // The stream is closed in finally even when decoding throws; errors from close are
        // ignored.
        try {img = ImageIO.read(in);} finally
        {
            try {if(in != null) in.close();} catch(IOException e) {/*NOOP*/}
        }
        return img;
    }
}
