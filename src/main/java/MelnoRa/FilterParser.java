/*
 * Turns a parenthesized prefix filter string, held as bytes, into a tree of FilterBuilder nodes
 * tagged with numeric operator codes. getFilter runs parseFilter once and caches the result.
 * parseFilter reads the opening '(' and either hands a single comparison to parseSimpleFilter or,
 * after '&', '|' or '!', calls parseSubFilter repeatedly. parseSubFilter finds each child's
 * bracketed span and returns a new FilterParser over the same array for it. Every step moves the
 * shared pos cursor forward, and reading past the end of the bytes becomes a DataFormatException.
 */
package MelnoRa;

import java.io.ByteArrayOutputStream;

class FilterParser {
    /**
     * Holds the result of the first parse; null means getFilter has not parsed yet, and later
     * calls return this same builder.
     */
    private FilterBuilder rootFilter = null;
    private byte[] data;
    /**
     * Read cursor into data; each parse method advances it in place, so the order of calls decides
     * what is read next.
     */
    private int pos;

    /**
     * Only records the byte array and start offset; nothing is parsed until getFilter. Child
     * parsers hold the same array reference, not a copy.
     */
    FilterParser(byte[] data, int pos) {
        this.data = data;
        this.pos = pos;
    }

    private FilterParser parseSubFilter() throws DataFormatException {
        // Skips spaces and the control bytes 9 through 13 (tab to carriage return) before a child;
        // if only whitespace remains, the index runs off the array and the caller's catch reports
        // it.
        while ((char) data[this.pos] == ' ' ||    // 32
                ((char) data[this.pos] >= 9) &&     // HT
                        ((char) data[this.pos] <= 13))      // CR
            this.pos++;                   // Skip junk whitespace

        // nestLevel counts open brackets; for "(&(a=1))" it goes 1, 2, 1, 0, and the scan stops
        // after the last ')'.
        int nestLevel = 0;
        int start = this.pos;
        // A child must start with '('; anything else, such as the parent's closing ')', ends the
        // list of children.
        if (data[this.pos] == '(') {
            while (this.pos < data.length) {
                switch (data[this.pos++]) {
                    case '(':
                        nestLevel++;
                        break;
                    case ')':
                        nestLevel--;
                        break;
                    // A backslash skips the byte after it, so an escaped bracket inside a value
                    // does not change the nesting count.
                    case '\\':
                        this.pos++;
                        break;
                }
                // Back at depth zero, pos sits just past the matching ')'. The returned parser
                // starts at the child's '(' and parses only when asked.
                if (nestLevel == 0)
                    return new FilterParser(data, start);
            }
            // The bytes ended before the brackets balanced.
            throw new DataFormatException(335,
                    "Error in filter.");
        } else {
            // null tells parseFilter there are no more children.
            return null;
        }
    }

    /**
     * Fills an extensible-match element from the text before ':=' (filterString) and the value
     * after '=' (matchingRuleId). For "cn:dn:2.4.6", ":dn" is found at 2, giving primaryAttr "cn",
     * extendedMatchingRuleId "2.4.6" and the dn flag true. For "cn:2.4.6" the split is at the
     * first ':' and the flag is false. With no colon, the whole string is primaryAttr.
     */
    private void addAttributeFilter(FilterBuilder filter, String filterString,
                                    String matchingRuleId) {
        //
        // 1. Derive values for the various tokens in the input string
        //
        // attribute token
        int dnPos = filterString.indexOf(":dn");
        String primaryAttr = "";
        String extendedMatchingRuleId = "";
        boolean useDnAttr = dnPos >= 0;
        String dnAttr = "";
        if (useDnAttr) {
            primaryAttr = filterString.substring(0, dnPos);
            // dnPos + 4 skips ":dn:"; Math.min keeps substring in range when the string ends right
            // after ":dn", which yields an empty rule id.
            extendedMatchingRuleId = filterString.substring(Math.min(dnPos + 4, filterString.length()));
        } else {
            int colonPos = filterString.indexOf(":");
            if (colonPos > -1) {
                primaryAttr = filterString.substring(0, colonPos);
                extendedMatchingRuleId = filterString.substring(colonPos + 1);
            } else {
                primaryAttr = filterString;
            }
        }

        //
        // 2. Add the tokens to the attribute value filter.
        //    We add them in the order in which they're expected to
        //    appear in the filter.
        //
        if (extendedMatchingRuleId.length() > 0) {
            // Tags go in the order 0x81, 0x82, 0x83, 0x84, then operator 0xA9; only the first two
            // are left out when empty.
            byte[] valueBytes = UnsafeMemory.stringToBytes(extendedMatchingRuleId);
            filter.addTagged(valueBytes, 0x81);
        }
        if (primaryAttr.length() > 0) {
            byte[] valueBytes = UnsafeMemory.stringToBytes(primaryAttr);
            filter.addTagged(valueBytes, 0x82);
        }
        byte[] valueBytes = UnsafeMemory.stringToBytes(matchingRuleId);
        filter.addTagged(valueBytes, 0x83);
        filter.addBoolean(useDnAttr, 0x84);
        filter.setOperator(0xA9);
    }

    /**
     * Moves pos onto the next '='. If there is none, it reads past the array, and the callers'
     * catch turns that into a DataFormatException.
     */
    private void skipToEquals() {
        while (data[pos] != '=')
            pos++;
    }

    /**
     * Parses one comparison from pos through its closing ')', such as "cn=ab*c)". The byte before
     * '=' picks the operator. ':' goes to the extensible branch, and '<', '>' and '~' set their
     * codes directly. Anything else leaves op at 0, so the value bytes decide between equality,
     * presence and substrings.
     */
    private FilterBuilder parseSimpleFilter()
            throws DataFormatException {
        int start = this.pos;
        int op = 0;
        FilterBuilder filter = new FilterBuilder();
        FilterBuilder subfilter = null;

        try {
            // Try and find a token in the filter
            skipToEquals();

            // What was the operator?
            switch (data[this.pos - 1]) {
                // For "cn:dn:x:=v)", attrDesc is "cn:dn:x", which excludes the ':' just before
                // '='.
                case ':': {
                    // Everything before the ':' describes the attribute and
                    // matching rule, everything after the '=' is the value.
                    String attrDesc = UnsafeMemory.bytesToString(data, start,
                            this.pos - 1 - start);
                    // The value runs from after '=' to the end of data and is cut at the first
                    // ')'; pos is not moved past it.
                    String matchingRuleId = UnsafeMemory.bytesToString(data, this.pos + 1,
                            data.length - (this.pos + 1));

                    if (matchingRuleId.indexOf(")") > 0) {
                        matchingRuleId = matchingRuleId.substring(0, matchingRuleId
                                .indexOf(")"));
                    }

                    // Wrap the extensible match element
                    addAttributeFilter(filter, attrDesc, matchingRuleId);
                    // The extensible element is returned inside an extra FilterBuilder rather than
                    // directly.
                    FilterBuilder filter2 = new FilterBuilder();
                    filter2.add(filter);

                    return filter2;
                }
                case '<':
                    op = 0xA6;
                    break; // 166
                case '>':
                    op = 0xA5;
                    break; // 165
                case '~':
                    op = 0xA8;
                    break; // 168
                default:
                    break;
            }

            // Pull out the AttributeDescription
            int tokenLimit = (op == 0) ? this.pos : this.pos - 1;
            // For two-character operators, tokenLimit drops the operator byte, so "age<=5" gives
            // the token "age"; for a plain '=' the token ends at pos.
            byte[] token = new byte[tokenLimit - start];
            System.arraycopy(data, start, token, 0, tokenLimit - start);
            filter.setValue(token);

            // Get ready to read the rest.
            this.pos++;
            // pos now points after '='; baos collects the decoded bytes of the current value part.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Loop around reading the rest of the filter.
            while (true) {
                // Reads until ')'; a missing ')' raises ArrayIndexOutOfBoundsException, which is
                // handled below.
                byte thisByte = data[this.pos++];

                // Reached the end?
                if (thisByte == ')') {
                    switch (op) {
                        // Only a lone '*' leaves op at 0x87. "cn=*)" returns a new builder holding
                        // just the attribute token, and the filter built so far is dropped.
                        case 0x87: { // 135, presence filter
                            FilterBuilder presentFilter = new FilterBuilder();
                            presentFilter.addTagged(token, op);
                            return presentFilter;
                        }
                        case 0xA3: // 163
                        case 0xA5: // 165
                        case 0xA6: // 166
                        case 0xA8: // 168
                            // setValue is called a second time, now with the collected value,
                            // after the token was set earlier.
                            filter.setValue(baos.toByteArray());
                            break;
                        case 0xA4: { // 164
                            // Whatever follows the last '*' is the final part.
                            byte[] finalPart = baos.toByteArray();
                            // For "cn=ab*c)" this adds "c" as the final part; "cn=ab*)" adds none.
                            if (finalPart.length > 0)
                                subfilter.addTagged(finalPart, 0x82);
                            subfilter.finish();
                            filter.add(subfilter);
                            break;
                        }
                        default:
                            break;
                    }

                    filter.setOperator(op);

                    return filter;
                }
                // A '*' moves on the substrings op.
                else if (thisByte == '*') {
                    switch (op) {
                        // A '*' before any value byte provisionally means presence.
                        case 0:
                            op = 0x87;
                            break; // 135
                        // A second '*' with nothing between, as in "cn=**x)", switches to
                        // substrings with no initial part.
                        case 135:
                            op = 0xA4;
                            subfilter = new FilterBuilder();
                            break;
                        // For "cn=ab*c)", the bytes "ab" become the initial part, tagged 0x80.
                        case 163:
                            // Text before the first '*' is the initial part.
                            op = 0xA4;
                            subfilter = new FilterBuilder();
                            subfilter.addTagged(baos.toByteArray(), 0x80);
                            break;
                        case 164: {
                            // Text between two '*' is an "any" part.
                            byte[] anyPart = baos.toByteArray();
                            // Empty runs between stars, as in "a**b", add no part.
                            if (anyPart.length > 0) {
                                subfilter.addTagged(anyPart, 0x81);
                            }
                            break;
                        }
                        default:
                            // A '*' is rejected after the '<', '>' or '~' operators, so "age<=1*"
                            // fails.
                            throw new DataFormatException(335, "Error in filter.");
                    }
                    // Each '*' starts a fresh buffer for the next part.
                    baos = new ByteArrayOutputStream();
                }
                // Value character.
                else {
                    switch (op) {
                        case 0:
                            // The first value byte, with no '*' before it, means equality until a
                            // '*' appears.
                            op = 0xA3;
                            break; // 163
                        // A value byte after a leading '*', as in "cn=*x)", turns presence into
                        // substrings with no initial part.
                        case 135:
                            // Right. Switch to substring op
                            op = 0xA4;
                            subfilter = new FilterBuilder();
                            break;
                        default:
                            break;
                    }

                    // Check for escaping
                    if (thisByte == '\\') {
                        // A backslash followed by a hex digit is decoded by HexUtils from the
                        // bytes at pos, and two bytes are consumed. Any other following byte is
                        // taken literally, so "\)" yields ')' without ending the value.
                        if (((data[this.pos] >= '0') && (data[this.pos] <= '9'))
                                || ((data[this.pos] >= 'A')
                                && (data[this.pos] <= 'F'))
                                || ((data[this.pos] >= 'a')
                                && (data[this.pos] <= 'f'))) {
                            // It's an escaped hex value.
                            thisByte = HexUtils.parseHexByte(data, this.pos);
                            this.pos += 2;
                        } else {
                            // It's an escaped character.
                            thisByte = data[this.pos++];
                        }
                    }

                    baos.write(thisByte);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // An index overrun anywhere in the value becomes DataFormatException 335 carrying the
            // exception's description.
            String message = ("Error in filter: " + DataFormatException.describe(e));
            throw new DataFormatException(335, message);
        }
    }

    /**
     * Parses the filter at pos into rootFilter. A leading '!', '&' or '|' selects a composite code
     * and collects children until parseSubFilter returns null. Any other first byte is a single
     * comparison, added to rootFilter with no operator set on rootFilter.
     */
    private void parseFilter()
            throws DataFormatException {
        try {
            // Must be a start bracket.
            if (data[pos++] != '(')
                throw new DataFormatException(335,
                        "Error in filter.");

            int op;
            FilterBuilder filter;
            FilterParser subFilter;

            // Get ready to parse
            rootFilter = new FilterBuilder();

            // This should pick out the operator (or a straight equals)
            switch (data[pos]) {
                case '!':
                    op = 0xA2;
                    break; // 162
                case '&':
                    op = 0xA0;
                    break; // 160
                case '|':
                    op = 0xA1;
                    break; // 161
                default:
                    // An equals. Just parse out the filter.
                    filter = parseSimpleFilter();
                    rootFilter.add(filter);
                    return;
            }
            // Skips the operator byte so that parseSubFilter starts at the first child's '('.
            pos++;

            // complex stuff
            while ((subFilter = parseSubFilter()) != null)
                rootFilter.add(subFilter.getFilter());

            // The operator is set after all children are added; "(&(a=1)(b=2))" gives rootFilter
            // two child filters and code 0xA0.
            rootFilter.setOperator(op);
        } catch (ArrayIndexOutOfBoundsException e) {
            String message = ("Error in filter: " + DataFormatException.describe(e));
            throw new DataFormatException(335, message);
        }
    }

    /**
     * Parses on the first call and returns the cached rootFilter after that.
     */
    FilterBuilder getFilter()
            throws DataFormatException {
        if (rootFilter == null)
            parseFilter();

        return rootFilter;
    }
}
