/*
 * Builds a tag object that holds one value of every tag type. It checks that the object comes back
 * equal through the binary write and read, and through both text forms, the compact toString and
 * format(2), when each is parsed back.
 */
package common.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

public class TagObjectTest {
    /** Holds one tag of every type, with chars and strings that need escaping. */
    private static TagObject allTypes() {
        TagObject inner = new TagObject();
        inner.setInt("n", -3);
        TagObject tag = new TagObject();
        tag.setBool("bool", true);
        tag.setByte("byte", (byte) -7);
        tag.setShort("short", (short) 300);
        tag.setChar("char", 'x');
        // A newline and a char outside ASCII cover escaping and wide chars in the text form.
        tag.setChar("newline", '\n');
        tag.setChar("wide", '\u20ac');
        tag.setInt("int", 123456);
        tag.setLong("long", -9876543210L);
        tag.setFloat("float", 1.5f);
        tag.setDouble("double", -2.25e10);
        tag.setString("string", "ein \"Text\", mit {Klammern}: ja");
        tag.setByteArray("bytes", new byte[] {1, -2, 127});
        tag.setIntArray("ints", new int[] {-1, 0, 65536});
        tag.setStringArray("strings", new String[] {"a", "b\"c"});
        // The list holds a copy of inner plus an empty object, so both a filled and an empty
        // nested object are covered; inner itself goes under object.
        tag.setList("list", List.of(inner.copy(), new TagObject()));
        tag.setObject("object", inner);
        return tag;
    }

    @Test
    public void binaryRoundTripKeepsEveryType() throws IOException {
        TagObject tag = allTypes();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TagObject.write(tag, new DataOutputStream(bytes));
        // The second argument, 65536, is a limit passed to read, and this small tag stays well
        // under it.
        TagObject read = TagObject.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 1 << 16);
        assertEquals(tag, read);
    }

    @Test
    public void textRoundTripKeepsEveryType() {
        TagObject tag = allTypes();
        assertEquals(tag, TagObject.parse(tag.toString()));
        // The multi-line text from format(2) must parse back to the same object as the compact
        // form.
        assertEquals(tag, TagObject.parse(tag.format(2)));
    }
}
