/*
 * Part of the stand-in API server: stands in for the static map image service with a plain
 * picture, a light ground with the marked point in the middle and its coordinates written under it.
 */
package com.lanletix.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class StaticMap {

    static byte[] draw(int width, int height, String markers) throws IOException {
        width = Math.max(1, Math.min(width, 2048));
        height = Math.max(1, Math.min(height, 2048));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8F0E0));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0xE53935));
        int r = Math.max(4, Math.min(width, height) / 12);
        g.fillOval(width / 2 - r, height / 2 - r, 2 * r, 2 * r);
        g.setColor(Color.DARK_GRAY);
        g.drawString(String.valueOf(markers), 8, height - 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private StaticMap() {
    }
}
