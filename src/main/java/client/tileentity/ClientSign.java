/*
 * Client-side sign holding whether it stands and four text lines, empty at first, that
 * SignRenderer draws.
 */
package client.tileentity;

public class ClientSign extends TileEntityClient
{
    public final boolean standing;
    public final String[] text = new String[] {"", "", "", ""};

    public ClientSign(boolean standing)
    {
        this.standing = standing;
    }

    @Override
    public int getColor()
    {
        return 0xFFFF;
    }
}
