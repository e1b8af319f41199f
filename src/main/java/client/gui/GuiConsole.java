/*
 * Runs the console and chat screen: a scrolling log and an input line, plus, in full mode, option
 * selectors and a button that clears the log. Sent lines go through send, which keeps a history
 * for up/down recall and passes the text to gm.exec. Tab completion either answers at once from
 * local variable and player-name lists, or sends a completion packet and waits for
 * onAutocompleteResponse. The playerNamesFound, waitingOnAutocomplete, autocompleteIndex and
 * foundPlayerNames fields carry the cycling state between key presses. Double-clicking a marked
 * command in the log runs it.
 */
package client.gui;

import client.gui.element.ActButton;
import client.gui.element.Area;
import client.gui.element.ButtonCallback;
import client.gui.element.Field;
import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;
import client.gui.element.Fill;
import client.gui.element.PressType;
import client.input.Keysym;
import client.renderer.Drawing;
import client.vars.BoolVar;
import client.vars.CVar;

import common.packet.CPacketComplete;
import common.util.ExtMath;
import common.world.HitPosition;
import common.world.LocalPos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuiConsole extends Gui implements FieldCallback
{
    /**
     * Log text area that paints a translucent backdrop only when asked to, and runs marked
     * commands on double click.
     */
    private class ConsoleArea extends Area
    {
        private final boolean background;

        public ConsoleArea(int x, int y, int w, int h, String label, boolean hasbackground)
        {
            super(x, y, w, h, label);
            background = hasbackground;
        }

        protected void drawBackground()
        {
            if (background)
            {
                Drawing.drawRect(pos_x, pos_y, size_x, size_y, 0x3f000000);
            }
        }

        /**
         * Acts only on a bare cursor, not a selection. The backward scan stops at a NUL, a newline
         * or any char of 256 or above, so the marker must be in the same run of plain text. The
         * forward scan ends the command at the next such char and sends it with a leading slash,
         * without clearing the input field. If no end char follows the marker, nothing is sent and
         * the normal double click runs.
         */
        protected void onDoubleClick()
        {
            // Run the command that follows the marker before the cursor
            if (sel_start >= 0 && sel_end == sel_start)
            {
                for (int z = sel_start - 1; z >= 0; --z)
                {
                    char c = text.charAt(z);

                    if (c == '\uf001')
                    {
                        for (int n = z + 1; n < text.length(); ++n)
                        {
                            c = text.charAt(n);

                            if (c == '\0' || c == '\n' || c >= 256)
                            {
                                // Returning here skips the default double-click handling once a
                                // command has run.
                                GuiConsole.this.send("/" + text.substring(z + 1, n), false);
                                return;
                            }
                        }

                        break;
                    }

                    if (c == '\0' || c == '\n' || c >= 256)
                    {
                        break;
                    }
                }
            }

            super.onDoubleClick();
        }
    }

    public static final GuiConsole INSTANCE = new GuiConsole();

    /**
     * Sent lines, oldest first. send skips a line equal to the last one, so sending "a" twice in a
     * row stores it once.
     */
    private final List<String> sentMessages = new ArrayList<>();
    private boolean full;
    /**
     * The unsent draft, saved when history browsing starts and restored when the cursor returns to
     * the end.
     */
    private String historyBuffer = "";
    /**
     * Index into sentMessages of the entry being shown. A value equal to the list size means the
     * draft slot.
     */
    private int sentHistoryCursor = -1;
    /**
     * True while Tab presses cycle through foundPlayerNames instead of starting a new lookup.
     */
    private boolean playerNamesFound;
    /**
     * Set while completion results are expected. Any field action clears it, so a late answer that
     * arrives after more typing is ignored.
     */
    private boolean waitingOnAutocomplete;
    private boolean reverse;
    /**
     * Prepended to each returned choice. It is "/" when the server completes a bare command name,
     * because that slash was stripped before sending.
     */
    private String prefixFirst;
    private int autocompleteIndex;
    private List<String> foundPlayerNames = new ArrayList<>();
    private Field inputField;
    private ConsoleArea logBox;

    public GuiConsole setFull(boolean value)
    {
        full = value;
        return this;
    }

    public void init(int width, int height)
    {
        if (full)
        {
            addSelector("con_autoclose", 0, 0, 160, 0);
            addSelector("con_timestamps", 160, 0, 160, 0);
            addSelector("con_loglevel", 320, 0, 160, 0);

            add(new ActButton(480, 0, 160, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    reset();
                    setLog(gm.getBuffer());
                }
            }, "Löschen"));
        }

        // Full mode moves the log 24 pixels down, below the selector row, and takes 48 from its
        // height; otherwise only the 24-pixel input line is taken. The backdrop is drawn only
        // inside a world outside the character editor, the same case in which drawMainBackground
        // skips the full background.
        logBox = add(new ConsoleArea(0, full ? 24 : 0, width, height - 24 * (full ? 2 : 1), gm.getBuffer(), gm.world != null && !gm.charEditor));

        if (full)
        {
            // Fills the top row to the right of the four 160-wide controls.
            add(new Fill(640, 0, width - 640, 0, ""));
        }

        inputField = add(new Field(0, height - 24, width, 0, 1024, this, ""));
        inputField.setSelected();
        // History browsing starts at the draft slot.
        sentHistoryCursor = sentMessages.size();
    }

    public String getTitle()
    {
        return "Konsole / Chat";
    }

    public void reset()
    {
        gm.reset();
        sentMessages.clear();
        // init sets the cursor back to the list size when the screen opens again.
        sentHistoryCursor = -1;
    }

    public void setLog(String buffer)
    {
        if (logBox != null)
        {
            logBox.setText(buffer);
        }
    }

    public void drawMainBackground()
    {
        if (gm.world == null || gm.charEditor)
        {
            super.drawMainBackground();
        }
    }

    public void key(Keysym keysym, boolean ctrl, boolean shift)
    {
        super.key(keysym, ctrl, shift);

        // Any other key ends name cycling, so the next Tab starts a fresh lookup. The shift keys
        // are exempt.
        if (keysym != Keysym.TAB && keysym != Keysym.LEFT_SHIFT && keysym != Keysym.RIGHT_SHIFT)
        {
            playerNamesFound = false;
        }
    }

    public void use(Field elem, FieldAction value)
    {
        waitingOnAutocomplete = false;

        // Tab actions keep or start cycling; every other action ends it.
        if (value == FieldAction.FORWARD || value == FieldAction.BACKWARD)
        {
            reverse = (value == FieldAction.BACKWARD);
            autocompletePlayerNames();
        }
        else
        {
            playerNamesFound = false;
        }

        if (value == FieldAction.PREVIOUS)
        {
            getSentHistory(-1);
        }
        else if (value == FieldAction.NEXT)
        {
            getSentHistory(1);
        }

        if (value == FieldAction.SEND)
        {
            send(inputField.getText().trim(), true);
        }
    }

    /**
     * Empty text is neither recorded nor executed, but it still clears the field and may close the
     * screen. The screen closes when autoclose is set or the screen is in compact mode, and only
     * inside a world outside the character editor.
     */
    protected void send(String text, boolean clear)
    {
        if (!text.isEmpty())
        {
            if (sentMessages.isEmpty() || !sentMessages.get(sentMessages.size() - 1).equals(text))
            {
                sentMessages.add(text);
            }

            sentHistoryCursor = sentMessages.size();
            gm.exec(text);
        }

        if (clear)
        {
            inputField.setText("");
        }

        if ((gm.conAutoclose || !full) && gm.world != null && !gm.charEditor)
        {
            gm.show(null);
        }
    }

    protected void setText(String newChatText, boolean shouldOverwrite)
    {
        if (shouldOverwrite)
        {
            inputField.setText(newChatText);
        }
        else
        {
            inputField.insertText(newChatText);
        }
    }

    /**
     * Appends a line to the log and trims old text so the total stays under 32768 chars. The +2
     * covers the newline and marker char put before msg. Trimming drops at least max(msg length +
     * 2, 1024) chars and cuts at the next newline, so only whole lines go. For example, with a
     * 32000-char buffer and a 1000-char msg, 32000 + 1002 > 32768, so the offset is 1024 and the
     * buffer restarts after the first newline at or past index 1024. If there is no newline past
     * the offset, the whole buffer is dropped.
     */
    private void addMessage(String msg)
    {
        String buffer = gm.getBuffer();

        if (buffer.length() + msg.length() + 2 > 32768)
        {
            int offset = (msg.length() + 2 > 1024 ? msg.length() + 2 : 1024);
            int nl = buffer.indexOf(10, offset);
            buffer = (nl >= 0 ? buffer.substring(nl + 1) : "");
        }

        setLog(buffer + "\n\uf000" + msg);
    }

    /**
     * Handles one Tab press. When already cycling, it removes the word before the cursor and wraps
     * the index at either end. Otherwise it asks for completions for the text before the cursor:
     * local results go straight to onAutocompleteResponse, while a server request returns null and
     * its answer comes later through the same method. When more than one candidate exists, the
     * whole list is written to the log, then the candidate at autocompleteIndex is inserted.
     */
    public void autocompletePlayerNames()
    {
        if (playerNamesFound)
        {
            inputField.deleteSpaceToCur();

            if (autocompleteIndex >= foundPlayerNames.size())
            {
                autocompleteIndex = 0;
            }
            else if (autocompleteIndex < 0)
            {
                autocompleteIndex = foundPlayerNames.size() - 1;
            }
        }
        else
        {
            inputField.getSpaceBeforeCur();
            foundPlayerNames.clear();
            autocompleteIndex = 0;
            String textBeforeCursor = inputField.getText().substring(0, inputField.getCursorPos());
            String[] localMatches = sendAutocompleteRequest(textBeforeCursor);

            if (localMatches != null)
            {
                onAutocompleteResponse(localMatches);
                return;
            }

            if (foundPlayerNames.isEmpty())
            {
                return;
            }

            playerNamesFound = true;
            inputField.deleteSpaceToCur();
        }

        if (foundPlayerNames.size() > 1)
        {
            StringBuilder stringbuilder = new StringBuilder();

            for (String name : foundPlayerNames)
            {
                if (stringbuilder.length() > 0)
                {
                    stringbuilder.append(", ");
                }

                stringbuilder.append(name);
            }

            addMessage(stringbuilder.toString());
        }

        inputField.insertText(foundPlayerNames.get(autocompleteIndex));
        // The index is stepped after inserting, so wrapping happens on the next press. With 3
        // names, forward goes 0, 1, 2, then 3 wraps to 0; backward from 0 gives -1, which wraps to
        // 2.
        autocompleteIndex += (reverse ? -1 : 1);
    }

    /**
     * Local completion for text without a leading slash, matched case-insensitively against the
     * start of the last word. When the first word starts with #, a single word completes variable
     * names (matched without the #, which is added back) and a second word completes values for
     * that variable; later words get nothing. Other text completes names from playerList when a
     * player exists. Returns null rather than an empty array when nothing matches.
     */
    private String[] complete(String input)
    {
        List<String> list = new ArrayList<>();
        // The -1 limit keeps trailing empty parts, so "#fov " splits into "#fov" and "", and the
        // empty last word matches every value.
        String[] argv = input.split(" ", -1);
        String pre = argv[0], lastArg = argv[argv.length - 1];
        Iterable<String> res = pre.startsWith("#") ? (argv.length == 1 ? gm.getVars() : (argv.length == 2 ? getVarCompletion(argv[0].substring(1)) : new ArrayList<String>())) : (gm.player == null ? new ArrayList<String>() : gm.playerList.keySet());
        if (argv.length == 1 && pre.startsWith("#")) lastArg = lastArg.substring(1);

        for (String candidate : res)
        {
            if (candidate.regionMatches(true, 0, lastArg, 0, lastArg.length()))
            {
                list.add((argv.length == 1 && pre.startsWith("#") ? "#" : "") + candidate);
            }
        }

        return list.isEmpty() ? null : list.toArray(new String[list.size()]);
    }

    /**
     * For a boolean variable, both values are offered with the opposite of the current one first.
     * Any other known variable offers its default value, and an unknown name gives an empty list.
     */
    private List<String> getVarCompletion(String var)
    {
        CVar cv = gm.getVar(var);
        List<String> list = new ArrayList<>();

        if (cv instanceof BoolVar)
        {
            Collections.addAll(list, Boolean.parseBoolean(cv.format()) ? new String[] {"false", "true"} : new String[] {"true", "false"});
        }
        else if (cv != null)
        {
            list.add(cv.getDefault());
        }

        return list;
    }

    /**
     * Returns local matches for plain text, or null. Empty text gives null and sends no request.
     * Slash-prefixed text is sent to the server without its slash, with context: the position of
     * the pointed block, or the id and position of the pointed entity. prefixFirst is "/" only
     * while no space has been typed, so only a command name gets its slash back.
     */
    private String[] sendAutocompleteRequest(String currentText)
    {
        if (currentText.length() >= 1)
        {
            LocalPos blockpos = null;
            int entityId = -1;

            if (gm.pointed != null && gm.pointed.type == HitPosition.ObjectType.BLOCK)
            {
                blockpos = gm.pointed.block;
            }
            else if (gm.pointed != null && gm.pointed.type == HitPosition.ObjectType.ENTITY)
            {
                entityId = gm.pointed.entity.getId();
                blockpos = new LocalPos(gm.pointed.entity);
            }

            if (!currentText.startsWith("/"))
            {
                String[] comp = complete(currentText);
                prefixFirst = null;

                if (comp != null)
                {
                    // onAutocompleteResponse only accepts results while this flag is set, so it
                    // must be set before the local results are passed in.
                    waitingOnAutocomplete = true;
                }

                return comp;
            }

            if (gm.player != null)
            {
                currentText = currentText.substring(1);
                prefixFirst = (currentText.split(" ", -1).length == 1 ? "/" : null);
                gm.getNetHandler().addToSendQueue(new CPacketComplete(currentText, entityId, blockpos));
                waitingOnAutocomplete = true;
            }
        }

        return null;
    }

    /**
     * Moves through the history by msgPos, clamped to 0..size. For example, with 3 entries and the
     * cursor at 3, PREVIOUS goes to 2 after saving the draft, and NEXT from 2 returns to 3 and
     * restores the draft. At 0, PREVIOUS clamps to 0 and nothing changes.
     */
    private void getSentHistory(int msgPos)
    {
        int index = sentHistoryCursor + msgPos;
        int size = sentMessages.size();
        index = ExtMath.clampi(index, 0, size);

        if (index != sentHistoryCursor)
        {
            if (index == size)
            {
                sentHistoryCursor = size;
                inputField.setText(historyBuffer);
            }
            else
            {
                if (sentHistoryCursor == size)
                {
                    historyBuffer = inputField.getText();
                }

                inputField.setText(sentMessages.get(index));
                sentHistoryCursor = index;
            }
        }
    }

    /**
     * Ignored unless results are expected. prefixFirst is written back into the choices array so
     * that the common prefix includes it; empty choices are left out of the cycle list. If the
     * choices share a prefix that differs, ignoring case, from the word before the cursor, that
     * prefix replaces the word and cycling does not start. For example, "apple" and "apricot"
     * after "a" turn the word into "ap". When the word already equals the prefix, cycling starts
     * at once.
     */
    public void onAutocompleteResponse(String[] choices)
    {
        if (waitingOnAutocomplete)
        {
            playerNamesFound = false;
            foundPlayerNames.clear();

            for (int z = 0; z < choices.length; ++z)
            {
                String choice = choices[z];
                if (prefixFirst != null) choices[z] = choice = prefixFirst + choice;
                if (choice.length() > 0) foundPlayerNames.add(choice);
            }

            String currentWord = inputField.getText().substring(inputField.getSpaceBeforeCur());
            String commonPrefix = getCommonPrefix(choices);

            if (commonPrefix.length() > 0 && !currentWord.equalsIgnoreCase(commonPrefix))
            {
                inputField.deleteSpaceToCur();
                inputField.insertText(commonPrefix);
                return;
            }

            if (foundPlayerNames.size() > 0)
            {
                playerNamesFound = true;
                autocompletePlayerNames();
            }
        }
    }

    /**
     * A result of -1 from indexOfDifference means no difference (a single string, or all strings
     * equal), so the whole first string is the prefix. Otherwise the first string is cut at the
     * difference.
     */
    private static String getCommonPrefix(String[] strs)
    {
        if (strs == null || strs.length == 0)
        {
            return "";
        }
        else
        {
            int smallestIndexOfDiff = indexOfDifference(strs);

            if (smallestIndexOfDiff == -1)
            {
                return strs[0] == null ? "" : strs[0];
            }
            else
            {
                return smallestIndexOfDiff == 0 ? "" : strs[0].substring(0, smallestIndexOfDiff);
            }
        }
    }

    /**
     * Returns the first char index at which the strings differ. It returns -1 for null, fewer than
     * two strings, all null or all empty, and 0 when one string is null or empty while another is
     * not. If all strings agree up to the shortest length, it returns that length when the lengths
     * differ ("tea" and "team" give 3) and -1 when all are equal.
     */
    private static int indexOfDifference(CharSequence[] css)
    {
        if (css != null && css.length > 1)
        {
            boolean anyStringNull = false;
            boolean allStringsNull = true;
            int arrayLen = css.length;
            int shortestStrLen = Integer.MAX_VALUE;
            int longestStrLen = 0;

            for (int arrayPos = 0; arrayPos < arrayLen; ++arrayPos)
            {

                if (css[arrayPos] == null)
                {
                    anyStringNull = true;
                    shortestStrLen = 0;
                }
                else
                {
                    allStringsNull = false;
                    shortestStrLen = Math.min(css[arrayPos].length(), shortestStrLen);
                    longestStrLen = Math.max(css[arrayPos].length(), longestStrLen);
                }
            }

            if (!allStringsNull && (longestStrLen != 0 || anyStringNull))
            {
                if (shortestStrLen == 0)
                {
                    return 0;
                }
                else
                {
                    int firstDiff = -1;

                    for (int stringPos = 0; stringPos < shortestStrLen; ++stringPos)
                    {
                        char comparisonChar = css[0].charAt(stringPos);

                        for (int arrayPos = 1; arrayPos < arrayLen; ++arrayPos)
                        {
                            if (css[arrayPos].charAt(stringPos) != comparisonChar)
                            {
                                firstDiff = stringPos;
                                break;
                            }
                        }

                        if (firstDiff != -1)
                        {
                            break;
                        }
                    }

                    if (firstDiff != -1 || shortestStrLen == longestStrLen)
                    {
                        return firstDiff;
                    }
                    else
                    {
                        return shortestStrLen;
                    }
                }
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }
}
