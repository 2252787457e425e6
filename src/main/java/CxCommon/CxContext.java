/*
 * Builds numbered messages and logs them. msgs loads the texts once, when CxContext is first used.
 * generateMsg looks a text up by the decimal form of its id and fills in its placeholders. log
 * prints the resulting Msg to stderr. Both are static and shared by every caller.
 */
package CxCommon;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The server's context: the message texts (messages.properties beside this class, id to text)
 * and the log, which writes to stderr since stdout carries the replies.
 */
public final class CxContext {
	public static final MsgGenerator msgs = new MsgGenerator();
	public static final Log log = new Log();

	private CxContext() {
	}

	/** A generated message: its id, its severity and its text. */
	public static final class Msg {
		private final int m_id;
		private final int m_severity;
		private final String m_text;

		Msg(int id, int severity, String text) {
			m_id = id;
			m_severity = severity;
			m_text = text;
		}

		public String getMsg() {
			return m_text;
		}

		public String toString() {
			// For id 7 and severity 5 this gives "7 (severity 5): text", the line that Log prints.
			return m_id + " (severity " + m_severity + "): " + m_text;
		}
	}

	public static final class MsgGenerator {
		private final Properties m_texts = new Properties();

		MsgGenerator() {
			// The file is read relative to this class's package; a read failure is rethrown
			// unchecked, so it surfaces when CxContext is first initialised.
			try (InputStream in = CxContext.class.getResourceAsStream("messages.properties")) {
				m_texts.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		/** The text of message id, its {0}, {1}... replaced by args. */
		public Msg generateMsg(int id, int severity, String... args) {
			// MessageFormat treats a single apostrophe as a quote, so a text needs '' to show one
			// literally.
			return new Msg(id, severity,
				MessageFormat.format(m_texts.getProperty(Integer.toString(id)), (Object[]) args));
		}
	}

	public static final class Log {
		public void logMsg(Msg msg) {
			System.err.println(msg);
		}
	}
}
