/*
 * Draws the text lines of a sign, standing or wall-mounted, turning by the FACING property and
 * scaling to two-thirds size. Depth writes are off while the text is drawn.
 */
package client.renderer.tile;

import client.gui.Gui;
import client.renderer.DrawBuf;
import client.renderer.Drawing;
import client.tileentity.ClientSign;
import client.window.Draw;

import common.block.Rotatable;
import common.world.State;

public class SignRenderer extends ElementRenderer<ClientSign>
{
    @Override
    public void renderElements(ClientSign te, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        float f = 0.6666667F;
        State state = te.getState();

        if(te.standing)
        {
            DrawBuf.translate((float)x + 0.5F, (float)y + 0.75F * f, (float)z + 0.5F);
            // FACING indices 2, 4 and 5 map to 180, 90 and -90 degrees; any other index, and a
            // missing FACING (0), gives no rotation.
            int r = state.getProperties().containsKey(Rotatable.FACING) ? state.getValue(Rotatable.FACING).getIndex() : 0;

            float f1 = 0.0F;
            if(r == 2)
                f1 = 180.0F;

            if(r == 4)
                f1 = 90.0F;

            if(r == 5)
                f1 = -90.0F;

            DrawBuf.rotateY(-f1);
            DrawBuf.translate(0.0F, -f * 0.0625F * 2.0F, 0.0F);
        }
        else
        {
            int k = state.getProperties().containsKey(Rotatable.FACING) ? state.getValue(Rotatable.FACING).getIndex() : 0;
            float f2 = 0.0F;
            if(k == 2)
                f2 = 180.0F;

            if(k == 4)
                f2 = 90.0F;

            if(k == 5)
                f2 = -90.0F;

            DrawBuf.translate((float)x + 0.5F, (float)y + 0.75F * f, (float)z + 0.5F);
            DrawBuf.rotateY(-f2);
            // Wall signs sit lower and 0.4375 along -z from the center after rotation, so the text
            // follows the sign on the block's side.
            DrawBuf.translate(0.0F, -0.3125F - f * 0.0625F * 0.5F, -0.4375F);
        }

        // f3 is 1/64 of two-thirds, about 0.0104 units per font pixel; negating y makes text rows
        // run downward.
        float f3 = 0.015625F * f;
        DrawBuf.translate(0.0F, 0.5F * f, 0.1F * f);
        DrawBuf.scale(f3, -f3, f3);

        // Depth writes stay off for the whole loop and are switched back on after it.
        Draw.depthMask(false);

        for(int j = 0; j < te.text.length; ++j)
        {
            if(te.text[j] != null && !te.text[j].isEmpty())
            {
                // Lines longer than 50 characters are cut to their first 50.
                String s = (te.text[j].length() > 50 ? te.text[j].substring(0, 50) : te.text[j]);

                DrawBuf.push();
                DrawBuf.scale(0.75F, 0.75F, 0.75F);

                // Line j is placed at y = j*15-30, so the four lines land at -30, -15, 0 and 15
                // before the 0.75 scale.
                Drawing.drawTextCenteredN(s, Gui.FONT, 0, j * 15 - 30, -16777216, light);
                DrawBuf.pop();
            }
        }

        Draw.depthMask(true);
        DrawBuf.pop();
    }
}
