/*
 * A stand-in for a mail server: it sends nothing, but keeps each message it is given as a text
 * file (headers, a blank line, the body) in its mailbox folder, where it can be read.
 */
package stubs.mail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

public class MailServer
{
	private final File folder;

	public MailServer(File folder)
	{
		this.folder = folder;
	}

	/** Keeps the message as a new file in the folder and gives that file. */
	public File send(String from, List<String> to, String subject, String body) throws IOException
	{
		folder.mkdirs();
		// createTempFile gives each message a new file name, so messages never overwrite each
		// other.
		File f = Files.createTempFile(folder.toPath(), "message", ".txt").toFile();
		String text = "From: " + line(from) + "\nTo: " + line(String.join(", ", to)) + "\nDate: " + new Date()
				+ "\nSubject: " + line(subject) + "\n\n" + body;
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A header value on one line. */
	private static String line(String s)
	{
		// Line breaks are collapsed so a header value cannot start another header line; null
		// becomes empty.
		return s == null ? "" : s.replaceAll("[\\r\\n]+", " ");
	}
}
