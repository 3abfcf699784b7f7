/*
 * A static logger that builds a message from a bitmask level, a per-class tag and variable
 * arguments, then prints it to the Android log under the tag EMS2. A message passes only if its
 * level shares a bit with the global mask of 16. Such messages go out at error priority, get a
 * stack trace appended unless one was supplied, and go to the optional tracking callback. Tags are
 * built once per class and cached, and all formatting uses one shared buffer guarded by a lock.
 */
package unnamed;

import android.util.Log;

import com.quanorix.ems2.common.OnAnalyticsTrackException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.util.Hashtable;

public class Logger {
	/**
	 * The global mask. Example: log(4, ...) is dropped because 4 & 16 == 0, while log(16, ...)
	 * passes.
	 */
	private static int level = 16;
	private static Hashtable<Class<?>, Tag> tagCache = new Hashtable<Class<?>, Tag>();
    private static Object lock = new Object();
    private static StringBuilder buffer = new StringBuilder();

    private static Tag getTag(Class<?> clazz) {
        // The tag level used when the class has no LogLevel annotation.
        int tagLevel = 256;
        for(Annotation annotation: clazz.getAnnotations()) {
            if(annotation instanceof LogLevel) {
                tagLevel = ((LogLevel)annotation).level();
            }
        }

        Tag tag = new Tag(clazz, tagLevel);
        // Caching means annotations are read only the first time a class is logged.
        tagCache.put(clazz, tag);

        return tag;
    }

    public static void log(int level, Object... args) {
        if((Logger.level & level) != 0) {
            try {
                // Frame 2 is the caller; calling through an extra helper changes which frame that is.
                StackTraceElement element = Thread.currentThread().getStackTrace()[2];
                // The caller's args array travels as one varargs element after the method name,
                // and the formatting loop flattens it.
                log(level, Class.forName(element.getClassName()), element.getMethodName(), args);
            }
            catch (Exception e) {
                // If the caller's class cannot be loaded, the message falls back to Object's tag
                // and a fixed prefix.
                log(level, Object.class, "Unknown method ", args);
            }
        }
    }

    public static void log(int level, Class<?> clazz, Object... args) {
        if((Logger.level & level) != 0) {
            boolean errorReported = false;
            // Every message reuses the shared buffer, so all formatting must stay inside this
            // lock.
            synchronized(Logger.lock) {
                Tag tag = Logger.tagCache.get(clazz);
                if(tag == null) {
                    tag = Logger.getTag(clazz);
                }

                // A tag level of 0, set through LogLevel, silences the whole class.
                if((tag.getLevel() & ~0) == 0) {
                    return;
                }

                // Clears the previous message's text.
                Logger.buffer.delete(0, Logger.buffer.length());
                // Bit 1 gives the prefix "+ ", otherwise bit 0x20 gives "- ", and any other level
                // gets two spaces.
                if((level & 1) != 0) {
                    Logger.buffer.append("+ ");
                }
                else if((level & 0x20) != 0) {
                    Logger.buffer.append("- ");
                }
                else {
                    Logger.buffer.append("  ");
                }

                Logger.buffer.append(tag.getName());
                if(args != null) {
                    for (Object each : args) {
                        // Arrays are flattened one level, and null elements print as NULL.
                        if (each instanceof Object[]) {
                            for (Object subEach : (Object[])each) {
                                Logger.buffer.append(subEach != null ? subEach.toString() : "NULL");
                            }
                        }
                        else if (each == "DO_NOT_PRINT_STACK_TRACE") {
                            errorReported = true;
                        }
                        else if (each instanceof Throwable) {
                            // A Throwable adds its full stack trace and stops the automatic trace
                            // from being added.
                            StringWriter writer = new StringWriter();
                            ((Throwable)each).printStackTrace(new PrintWriter(writer));
                            Logger.buffer.append(writer.toString());
                            errorReported = true;
                        }
                        else {
                            Logger.buffer.append(each != null ? each.toString() : "NULL");
                        }
                    }
                }

                // For messages with the error bit and no supplied trace, a new Throwable's trace
                // shows where log was called; the finished text, trace included, goes to the
                // callback.
                if((level & 0x10) != 0) {
                    if(!errorReported) {
                        StringWriter writer = new StringWriter();
                        new Throwable().printStackTrace(new PrintWriter(writer));
                        Logger.buffer.append("\n");
                        Logger.buffer.append(writer.toString());
                    }

                    if(Logger.trackCallback != null) {
                        Logger.trackCallback.trackException(Logger.buffer.toString());
                    }
                }

                // The 0x10 bit picks error priority, and every other passing message is logged at
                // debug.
                Log.println((level & 0x10) != 0 ? Log.ERROR : Log.DEBUG, "EMS2", Logger.buffer.toString());
            }
        }
    }

    public static class Tag {
        private Class<?> clazz;
        private String name;
        private int level;

        public Tag(Class<?> clazz, int level) {
            this.name = clazz.getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is used; the trailing
            // space separates the tag from the message.
            this.name = this.name.equals("") ? clazz.getName() : this.name;
            this.name += " ";

            this.clazz = clazz;
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * When this is null, error messages are only printed.
     */
    private static OnAnalyticsTrackException trackCallback = null;

    public static void setTrackCallback(OnAnalyticsTrackException callback) {
        Logger.trackCallback = callback;
    }
}
