package app.encoding;

import com.google.android.gms.ads.rewarded.RewardItem;

import platform.Platform;

import barcode.CodewordEncoder;
import barcode.EncoderContext;

import appinstall.AppInstallUtils;

import formatting.Formatter;

public final class CompactTextEncoder implements Formatter, RewardItem, CodewordEncoder {
    public final int mode;

    public CompactTextEncoder(int mode) {
        this.mode = mode;
    }

    // Packs up to four 6-bit values into up to three 8-bit characters.
    public static String pack6BitChunk(StringBuilder builder) {
        int length = builder.length();
        int dstLen = length - 0;
        if (dstLen == 0) {
            throw new IllegalStateException("StringBuilder must not be empty");
        } else {
            int result = (dstLen >= 2 ? builder.charAt(1) : '\u0000') << 12;
            result += (dstLen >= 3 ? builder.charAt(2) : '\u0000') << 6;
            result += (dstLen >= 4 ? builder.charAt(3) : '\u0000');
            result = result + (builder.charAt(0) << 18);
            char first = (char) (result >> 16 & 255);
            char second = (char) (result >> 8 & 255);
            char third = (char) (result & 255);
            builder = new StringBuilder(3);
            builder.append(first);
            if (dstLen >= 2) {
                builder.append(second);
            }

            if (dstLen >= 3) {
                builder.append(third);
            }

            return builder.toString();
        }
    }

    @Override
    public final int getAmount() {
        return 1;
    }

    @Override
    public final String getType() {
        return "";
    }

    @Override
    public final void encode(EncoderContext context) {
        String msg = context.message;
        switch (this.mode) {
            default: {
                StringBuilder result = new StringBuilder();
                StringBuilder build;

                while (true) {
                    boolean hasMore = context.hasMoreCharacters();
                    build = context.codewords;
                    if (!hasMore) {
                        break;
                    }
                    int ch = context.currentChar();
                    if (ch >= 32 && ch <= 63) {
                        result.append((char) ch);
                    } else {
                        if (ch < 64 || ch > 94) {
                            AppInstallUtils.reportIllegalCharacter((char) ch);
                            throw null;
                        }

                        ch -= 64;
                        result.append((char) ch);
                    }

                    context.pos++;
                    if (result.length() < 4) {
                        continue;
                    }
                    build.append(pack6BitChunk(result));
                    result.delete(0, 4);
                    if (AppInstallUtils.lookAhead(msg, context.pos, this.getGroupSize())
                            != this.getGroupSize()) {
                        context.newEncoding = 0;
                        break;
                    }
                }

                result.append('\u001f');

                try {
                    int count = result.length();
                    if (count == 0) {
                        return;
                    }

                    if (count == 1) {
                        context.updateSymbolInfo(context.getCodewordCount());
                        int available = context.symbolInfo.dataCapacity - context.getCodewordCount();
                        int remaining = msg.length() - context.skipAtEnd - context.pos;
                        if (remaining > available) {
                            context.updateSymbolInfo(context.getCodewordCount() + 1);
                            available = context.symbolInfo.dataCapacity - context.getCodewordCount();
                        }

                        if (remaining <= available && available <= 2) {
                            return;
                        }
                    }

                    if (count > 4) {
                        throw new IllegalStateException("Count must not exceed 4");
                    }

                    int restChars = count - 1;
                    String encoded = pack6BitChunk(result);
                    boolean restInAscii = !context.hasMoreCharacters() && restChars <= 2;
                    if (restChars <= 2) {
                        context.updateSymbolInfo(context.getCodewordCount() + restChars);
                        if (context.symbolInfo.dataCapacity - context.getCodewordCount() >= 3) {
                            context.updateSymbolInfo(context.getCodewordCount() + encoded.length());
                            restInAscii = false;
                        }
                    }

                    if (restInAscii) {
                        context.symbolInfo = null;
                        context.pos -= restChars;
                    } else {
                        build.append(encoded);
                    }
                } finally {
                    context.newEncoding = 0;
                }
                return;
            }
            case 3: {
                int position = context.pos;
                int length = msg.length();
                int digitCount;
                if (position < length) {
                    char current = msg.charAt(position);
                    digitCount = 0;
                    while (current >= '0' && current <= '9' && position < length) {
                        digitCount++;
                        if (++position < length) {
                            current = msg.charAt(position);
                        }
                    }
                } else {
                    digitCount = 0;
                }

                if (digitCount >= 2) {
                    int first = msg.charAt(context.pos);
                    int second = msg.charAt(context.pos + 1);
                    boolean firstIsDigit = first >= 48 && first <= 57;
                    boolean secondIsDigit = second >= 48 && second <= 57;
                    if (!firstIsDigit || !secondIsDigit) {
                        throw new IllegalArgumentException("not digits: " + (char) first + (char) second);
                    }

                    context.writeCodeword((char) (((second - 48) + (first - 48) * 10) + 130));
                    context.pos += 2;
                } else {
                    int ch = context.currentChar();
                    int newMode = AppInstallUtils.lookAhead(msg, context.pos, this.getGroupSize());
                    if (newMode != this.getGroupSize()) {
                        switch (newMode) {
                            case 1:
                                context.writeCodeword('\u00e6');
                                context.newEncoding = 1;
                                break;
                            case 2:
                                context.writeCodeword('\u00ef');
                                context.newEncoding = 2;
                                break;
                            case 3:
                                context.writeCodeword('\u00ee');
                                context.newEncoding = 3;
                                break;
                            case 4:
                                context.writeCodeword('\u00f0');
                                context.newEncoding = 4;
                                break;
                            case 5:
                                context.writeCodeword('\u00e7');
                                context.newEncoding = 5;
                                break;
                            default:
                                throw new IllegalStateException("Illegal mode: " + newMode);
                        }
                    } else if (AppInstallUtils.isExtendedAscii((char) ch)) {
                        context.writeCodeword('\u00eb');
                        context.writeCodeword((char) (ch - 128 + 1));
                        ++context.pos;
                    } else {
                        context.writeCodeword((char) (ch + 1));
                        ++context.pos;
                    }
                }
                return;
            }
        }
    }

    public final int getGroupSize() {
        switch (this.mode) {
            default:
                return 4;

            case 3:
                return 0;
        }
    }

    @Override
    public final String format(Object data) {
        StackTraceElement[] elements = (StackTraceElement[]) data;
        StringBuilder builder = new StringBuilder(256);
        String formatted;
        if (elements != null && elements.length != 0) {
            if (elements.length == 1) {
                formatted = "\t\u2500 " + elements[0].toString();
            } else {
                int count = elements.length;

                for (int index = 0; index < count; ++index) {
                    if (index != count - 1) {
                        builder.append("\t\u251c ");
                        builder.append(elements[index].toString());
                        builder.append(Platform.LINE_SEPARATOR);
                    } else {
                        builder.append("\t\u2514 ");
                        builder.append(elements[index].toString());
                    }
                }

                formatted = builder.toString();
            }
        } else {
            formatted = null;
        }

        return formatted;
    }
}
