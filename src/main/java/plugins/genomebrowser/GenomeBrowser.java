/*
 * Builds for an investigation a BED text of the positions of its loci and serves it as a download
 * on the "track" action. The investigation comes from the "Investigations" screen for a user, or
 * from a request parameter when the outside genome browser fetches the track. renderContent shows
 * the locus count, a link to the track inside this program, and a link that hands the track's full
 * address under programUrl, URL-encoded, to the outside browser. programUrl and browserUrl belong
 * to this screen and change only through the "settings" action.
 */
package plugins.genomebrowser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

import app.Main;

/**
 * The genome positions of the current investigation's loci (markers, genes, probes, ...) as a BED
 * track that this program serves, with a link that opens the track in an outside genome browser.
 */
public class GenomeBrowser extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/** This program's address as the outside browser reaches it; the browser's address before the track's. */
	private String programUrl = "http://localhost:" + Main.port + "/", browserUrl = "https://genome.ucsc.edu/cgi-bin/hgTracks?hgt.customText=";

	public GenomeBrowser(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		if ("track".equals(action))
		{
			// the outside browser names the investigation, as it has no session of its own
			Investigation inv = request.getInt("investigation") != null ? db.findById(Investigation.class, request
					.getInt("investigation")) : current(db);
			if (inv == null) getModel().setMessage("no investigation", false);
			else setDownload(new Download("text/plain", "investigation" + inv.getId() + ".bed", track(db, inv).getBytes(
					"UTF-8")));
		}
		else if ("settings".equals(action))
		{
			// A field absent from the request leaves its address as it was; an empty one is stored
			// as empty.
			if (request.getString("programUrl") != null) programUrl = request.getString("programUrl").trim();
			if (request.getString("browserUrl") != null) browserUrl = request.getString("browserUrl").trim();
		}
	}

	private Investigation current(Database db) throws Exception
	{
		ScreenController<?> s = getRoot().get("Investigations");
		return s instanceof FormController<?> ? (Investigation) ((FormController<?>) s).getCurrent(db) : null;
	}

	/** BED lines (chromosome, 0-based start, end, name) of the investigation's loci that have a position. */
	public static String track(Database db, Investigation inv) throws Exception
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		Set<Object> seen = new HashSet<Object>();
		for (Class<? extends AbstractEntity> c : db.getEntityClasses())
		{
			// Only observation element types with a bpStart field are queried; a new instance from
			// the type's mapper tells which fields it has.
			if (!ObservationElement.class.isAssignableFrom(c) || !db.getMapperFor(c).create().getFields().contains("bpStart")) continue;
			for (AbstractEntity e : db.query(c).eq("investigation", inv.getId()).find())
			{
				Object chr = e.get("chromosome_name"), start = e.get("bpStart"), end = e.get("bpEnd");
				// Loci without a chromosome or a numeric start are left out, and a record whose id
				// has already been written, because another type's query returned it too, is
				// written once only.
				if (chr == null || !(start instanceof Number) || !seen.add(e.getIdValue())) continue;
				long s = ((Number) start).longValue();
				// BED starts count from 0, hence start minus 1, never below 0; a missing end
				// becomes the start. bpStart 100 and bpEnd 250 on chromosome 3 give "3 99 250
				// name" separated by tabs. Blanks in a name become underscores so it stays one
				// field. The chromosome and start are kept beside the line for sorting.
				rows.add(new Object[] { chr.toString(), s, chr + "\t" + Math.max(0, s - 1) + "\t"
						+ (end instanceof Number ? end : s) + "\t" + String.valueOf(e.get("name")).replaceAll("\\s+", "_") });
			}
		}
		// Chromosomes sort as text, so "10" comes before "2"; within one, loci sort by start.
		rows.sort(Comparator.comparing((Object[] r) -> (String) r[0]).thenComparing(r -> (Long) r[1]));
		// Double quotes in the name become single quotes so the quoted values of the track line
		// stay closed.
		StringBuilder bed = new StringBuilder("track name=\"" + inv.getName().replace('"', '\'') + "\" description=\"loci of "
				+ inv.getName().replace('"', '\'') + "\"\n");
		for (Object[] r : rows)
			bed.append(r[2]).append('\n');
		return bed.toString();
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Investigation inv = current(db);
		if (inv == null) return "<p>choose an investigation in Investigations first</p>";
		// The line count minus the header line; an investigation with no positioned loci gives one
		// line and so 0.
		int loci = track(db, inv).split("\n").length - 1;
		// The address carries the screen, action and investigation id, so the outside browser can
		// fetch the track without a session.
		String track = programUrl + "?" + TARGET + "=" + URLEncoder.encode(getName(), "UTF-8") + "&" + ACTION
				+ "=track&investigation=" + inv.getId();
		// The track address is URL-encoded into browserUrl, then HTML-escaped for the attribute.
		return "<p>" + loci + " loci with a genome position in investigation " + escape(inv.getName()) + ": <a href=\""
				+ link(getName(), "track") + "\">track (BED)</a> | <a target=\"_blank\" href=\""
				+ escape(browserUrl + URLEncoder.encode(track, "UTF-8")) + "\">open in genome browser</a></p>"
				+ form("settings", "this program's address <input name=\"programUrl\" size=\"30\" value=\"" + escape(programUrl)
						+ "\"/> genome browser's address <input name=\"browserUrl\" size=\"50\" value=\"" + escape(browserUrl)
						+ "\"/><input type=\"submit\" value=\"save\"/>");
	}
}
