/*
 * Turns raw config strings into final values. A string containing "|" is a list of alternatives.
 * If any "[" appears, each alternative carries an optional [min,max] range and the first range
 * holding fixedRandomNumber wins, so the choice is stable across calls. Otherwise each carries an
 * optional {weight} and one alternative is drawn at random on every call. replacePlaceholders
 * substitutes map entries before this choice, getBoolean and getTimeMillis parse the chosen text,
 * and parseStringArray applies similar rules to each element of a JSON array.
 */
package app.config;

import android.text.TextUtils;

import app.core2.ThLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public final class ValueResolver {
    public static final ThLogger logger = new ThLogger(ThLogger.decodeTag(""));
    /**
     * Selects among range alternatives; in resolveAlternatives a negative value leaves every range
     * unselected, so the result is null.
     */
    public final int fixedRandomNumber;
    /**
     * Raw strings equal to this are treated like null by isEmptyValue.
     */
    public String emptyString = "";
    /**
     * Literal key-to-value replacements; when null or empty, no substitution happens.
     */
    public Map<String, String> placeholders;

    public ValueResolver(int fixedRandomNumber) {
        this.fixedRandomNumber = fixedRandomNumber;
    }

    /**
     * Drops the last character of timeStr and parses the rest as a long, so the body must be a
     * plain integer. Null, a string shorter than two characters or a non-numeric body gives -1,
     * which callers treat as failure.
     */
    public static long parseTimeMillis(String timeStr) {
        if (timeStr == null) {
            logger.logError("TimeStr is null", null);
            return -1L;
        } else if (timeStr.length() < 2) {
            logger.logError("Wrong format. TimeStr: " +timeStr, null);
            return -1L;
        }

        long ts;

        try {
            ts = Long.parseLong(timeStr.substring(0, timeStr.length() - 1));
        } catch (NumberFormatException e) {
            return -1L;
        }

        if (timeStr.endsWith("")) {
            return ts;
        }

        if (timeStr.endsWith("")) {
            return ts * 1_000L;
        }

        if (timeStr.endsWith("")) {
            return ts * 60_000L;
        }

        if (timeStr.endsWith("")) {
            return ts * 3_600_000L;
        }

        if (timeStr.endsWith("")) {
            return ts * 86400000L;
        }

        logger.logError("Unexpected timeStr:" + timeStr, null);
        return -1L;
    }

    /**
     * "YES" and "true" in any case give true and "false" gives false; other text is logged and
     * gives defaultVal. For example, "true[0,49]|false[50,99]" with fixedRandomNumber 70 resolves
     * to "false" and so returns false.
     */
    public final boolean getBoolean(String rawString, boolean defaultVal) {
        if (isEmptyValue(rawString)) {
            return defaultVal;
        }
        String trim = rawString.trim();
        String parsedRawStr = resolveAlternatives(trim);
        // No alternative chosen (no range holds the fixed random number): the default applies.
        if (parsedRawStr == null) {
            return defaultVal;
        }
        if (parsedRawStr.equalsIgnoreCase("YES") || parsedRawStr.equalsIgnoreCase("true")) {
            return true;
        } else if (parsedRawStr.equalsIgnoreCase("") || parsedRawStr.equalsIgnoreCase("false")) {
            return false;
        } else {
            logger.logError("Boolean string " + parsedRawStr + ", return default value", null);
            return defaultVal;
        }
    }

    /**
     * Alternatives are resolved before parsing, so a null choice reaches parseTimeMillis, which
     * returns -1 and makes this return defaultVal.
     */
    public final long getTimeMillis(long defaultVal, String rawString) {
        if (isEmptyValue(rawString)) {
            return defaultVal;
        }
        String timeStr = rawString.trim();
        String parsedRawStr = resolveAlternatives(timeStr);
        long value = parseTimeMillis(parsedRawStr);
        if (value < 0) {
            logger.logError("Time string is in wrong format: " + parsedRawStr +", return default value", null);
            return defaultVal;
        }
        return value;
    }

    /**
     * Substitution runs before alternatives are resolved, so a placeholder value can itself
     * contribute "|" choices.
     */
    public final String replacePlaceholders(String rawString, String defaultValue) {
        if (isEmptyValue(rawString)) {
            return defaultValue;
        }

        String stringWithVariableReplaced = null;
        // Each map key found in the text is replaced literally by its non-null value, in the map's
        // iteration order.
        if (placeholders != null
                && placeholders.size() > 0
                && rawString.contains("${")) {
            stringWithVariableReplaced = rawString;
            if(placeholders != null) {
                Iterator<String> iterator = placeholders.keySet().iterator();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    if (stringWithVariableReplaced.contains(key)) {
                        String value = placeholders.get(key);
                        if (value != null) {
                            stringWithVariableReplaced = stringWithVariableReplaced.replace(key, value);
                        }
                    }
                }
            }
            logger.logDebugText("Replace place holder. RawString: " + rawString + ", ReplaceString:" + stringWithVariableReplaced);
        }

        // Only the unsubstituted path trims; substituted text keeps any surrounding whitespace.
        if(stringWithVariableReplaced == null) {
            stringWithVariableReplaced = rawString.trim();
        }

        return resolveAlternatives(stringWithVariableReplaced);
    }

    /**
     * Fixed entries (weight -1) win over weighted ones. If any element yields a fixed value, all
     * such values are returned and weighted elements are ignored. Otherwise one weighted element
     * is drawn and returned alone. For example, ["x","a{1}"] gives ["x"], and ["a{1}","b{3}"]
     * gives ["a"] a quarter of the time and ["b"] otherwise. With no usable element the result is
     * null.
     */
    public final String[] parseStringArray(JSONArray arr) {
        if (arr == null) {
            return null;
        }

        try {
            List<String> valueList = null;
            ArrayList<ValueResolver.WeightedValue> weightedEntries = null;
            for (int i = 0; i < arr.length(); i++) {
                String value = arr.getString(i);
                ValueResolver.WeightedValue entry = this.parseEntry(value);
                if (entry != null) {
                    String entryValue = entry.data;
                    // Entries built from "|" lists are fixed, but their data is null when no
                    // alternative was chosen; such entries are dropped here.
                    if (entry.weight == -1) {
                        if (entryValue != null) {
                            if (valueList == null) {
                                valueList = new ArrayList();
                            }
                            ((List) valueList).add(entryValue);
                        }
                    } else {
                        if (weightedEntries == null) {
                            weightedEntries = new ArrayList();
                        }
                        ((List) weightedEntries).add(entry);
                    }
                }
            }

            if (valueList != null) {
                return valueList.toArray(new String[0]);
            } else {
                return weightedEntries != null ? new String[]{pickWeighted(weightedEntries)} : null;
            }
        } catch (JSONException e) {
            this.logger.logError(null, e);
            return null;
        }
    }

    public final boolean isEmptyValue(String nonEmptyValue) {
        return nonEmptyValue == null || TextUtils.equals(nonEmptyValue, this.emptyString);
    }

    public final String resolveAlternatives(String rawString) {
        String resolved = rawString;
        if (rawString.contains("|")) {
            resolved = null;
            // A single "[" anywhere switches the whole string to range mode, so brace weights are
            // not parsed in that case.
            if (rawString.contains("[")) {
                // Parse range
                if (rawString.contains("|")) {
                    // ParseRange
                    String[] alternatives = rawString.split("\\|");
                    ArrayList<ValueResolver.RangedValue> entries = new ArrayList();
                    for (String alternative : alternatives) {
                        alternative = alternative.trim();
                        // A segment without brackets keeps the range 0..0, so it is chosen only
                        // when fixedRandomNumber is 0 and no earlier segment's range holds it.
                        int min = 0;
                        int max = 0;
                        // [] is optional
                        if (alternative.contains("[")) {
                            try {
                                String rangeStr = alternative.substring(alternative.indexOf("[") + 1, alternative.indexOf("]"));
                                String[] rangeArr = rangeStr.trim().split(",");
                                // A malformed range (not exactly two comma-separated integers, or
                                // no "]") drops just that segment; the others still compete.
                                if (rangeArr.length != 2) {
                                    logger.logError("Cannot get range from " + rangeStr, null);
                                    continue;
                                }
                                min = Integer.parseInt(rangeArr[0].trim());
                                max = Integer.parseInt(rangeArr[1].trim());
                                alternative = alternative.substring(0, alternative.indexOf("["));

                            } catch (Exception e) {
                                logger.logError(null, e);
                                continue;
                            }
                        }
                        entries.add(new RangedValue(alternative, min, max));
                    }
                    // The first segment whose inclusive range holds the number wins:
                    // "a[0,49]|b[50,99]" with 70 gives "b", overlapping ranges go to the earlier
                    // segment, and no hit leaves null.
                    if (fixedRandomNumber >= 0) {
                        logger.logDebugText("mFixedRandomNumber: " + fixedRandomNumber);
                        Iterator<RangedValue> iterator = entries.iterator();
                        while(iterator.hasNext()) {
                            RangedValue rangedValue = iterator.next();
                            if (fixedRandomNumber >= rangedValue.min && fixedRandomNumber <= rangedValue.max) {
                                resolved = rangedValue.data;
                                logger.logDebugText("Choose " + resolved);
                                break;
                            }
                        }
                    } else {
                        logger.logError("mFixedRandomNumber not initialized", null);
                    }
                }
            } else if (rawString.contains("|")) {
                // parse weight
                String[] weightStrArr = rawString.split("\\|");
                ArrayList<WeightedValue> entries = new ArrayList();
                for (String weightStr: weightStrArr) {
                    String trim = weightStr.trim();
                    String strippedString = trim;
                    // Segments without braces weigh 1. Text before "{" is not trimmed again, so "a
                    // {3}" yields "a " with weight 3.
                    int weight = 1;
                    // {} is optional
                    if (trim.contains("{")) {
                        try {
                            weight = Integer.parseInt(strippedString.substring(strippedString.indexOf("{") + 1, strippedString.indexOf("}")));
                            strippedString = strippedString.substring(0, strippedString.indexOf("{"));
                        } catch (Exception e) {
                            this.logger.logError(null, e);
                            continue;
                        }
                    }
                    entries.add(new WeightedValue(strippedString, weight));
                }

                // For example, "a{3}|b" has total weight 4, so draws 0 to 2 pick "a" and draw 3
                // picks "b".
                resolved = pickWeighted(entries);
            }
        }

        // The $$EMPTY$$ marker stands for an empty string
        if ("$$EMPTY$$".equals(rawString)) {
            // The comparison uses the whole input, so the marker picked out of an alternative list
            // is returned as literal text.
            resolved = "";
        }
        return resolved;
    }

    /**
     * Picks a value with probability proportional to its weight by walking cumulative sums against
     * one uniform draw in [0, total). The total must be positive, since Random.nextInt throws
     * IllegalArgumentException otherwise, for example for an empty list. A new Random per call
     * makes draws non-reproducible.
     */
    public static String pickWeighted(ArrayList<ValueResolver.WeightedValue> values) {
        String pickedValue = null;
        int totalWeight = 0;
        Iterator<WeightedValue> iterator = values.iterator();

        while(iterator.hasNext()) {
            WeightedValue item = iterator.next();
            totalWeight += item.weight;
        }

        logger.logDebugText("Total weight: " + totalWeight);
        Random random = new Random();
        int randomNumber = random.nextInt(totalWeight);
        logger.logDebugText("randomNumber: " + randomNumber);
        int order = 0;
        iterator = values.iterator();

        while(iterator.hasNext()) {
            WeightedValue item = iterator.next();
            order += item.weight;
            if (randomNumber < order) {
                pickedValue = item.data;
                logger.logDebugText("DataWithWeightChosen: " + pickedValue);
                break;
            }
        }

        return pickedValue;
    }

    /**
     * Classifies one array element: null means drop it, weight -1 means a fixed value, and any
     * other weight makes it a candidate for pickWeighted.
     */
    public final ValueResolver.WeightedValue parseEntry(String rawString) {
        String trim = rawString.trim();
        String entry = trim;
        if (TextUtils.isEmpty(trim)) {
            return null;
        } else if (trim.contains("|")) {
            // "|" lists are resolved immediately with the same rules as single strings.
            return new WeightedValue(this.resolveAlternatives(trim), -1);
        } else {
            int min;
            int max;
            if (trim.contains("[")) {
                // Range Value
                String rangeStr;
                try {
                    rangeStr = trim.substring(trim.indexOf("[") + 1, trim.indexOf("]"));
                    String[] rangeArr = rangeStr.trim().split(",");
                    if (rangeArr.length != 2) {
                        this.logger.logError("Cannot get range from " + rangeStr, null);
                        return null;
                    }

                    min = Integer.parseInt(rangeArr[0].trim());
                    max = Integer.parseInt(rangeArr[1].trim());
                } catch (Exception e) {
                    logger.logError(null, e);
                    return null;
                }

                try {
                    // A range element is kept only when its inclusive bounds hold
                    // fixedRandomNumber: "v[10,20]" keeps "v" for 15 and is dropped for 25.
                    if (min <= fixedRandomNumber && max >= fixedRandomNumber) {
                        entry = trim.substring(0, trim.indexOf("["));
                        return new WeightedValue(entry, -1);
                    } else {
                        logger.logDebugText("User random number doesn't hit. FixedRandomNumber: " + fixedRandomNumber + ", Range: " + rangeStr);
                        return null;
                    }
                } catch (Exception e) {
                    logger.logError(null, e);
                    return null;
                }
            } else if (trim.contains("{")) {
                // Weighted Value
                try {
                    // If the weight does not parse, as in "v{x}", the whole trimmed text "v{x}" is
                    // kept as a fixed value instead of being dropped.
                    min = Integer.parseInt(entry.substring(trim.indexOf("{") + 1, trim.indexOf("}")));
                    entry = entry.substring(0, trim.indexOf("{"));
                    return new WeightedValue(entry, min);
                } catch (Exception e) {
                    logger.logError(null, e);
                    return new WeightedValue(entry, -1);
                }
            } else {
                return new WeightedValue(trim, -1);
            }
        }
    }

    /**
     * Candidate value with its weight; -1 marks a fixed value in parseEntry and parseStringArray.
     */
    public static final class WeightedValue {
        public final String data;
        public final int weight;

        public WeightedValue(String data, int weight) {
            this.data = data;
            this.weight = weight;
        }
    }

    /**
     * Alternative with the inclusive range that fixedRandomNumber must fall in.
     */
    public static final class RangedValue {
        public final String data;
        public final int min;
        public final int max;


        public RangedValue(String data, int min, int max) {
            this.data = data;
            this.min = min;
            this.max = max;
        }
    }
}
