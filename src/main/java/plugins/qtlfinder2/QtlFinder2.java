/*
 * Finds traits by name, then draws a QTL profile of the chosen trait from every data matrix that
 * relates its type to markers. A find request keeps its hits in found and picks traitId when
 * exactly one trait matches, and a profile link sets traitId directly; both fields live on in the
 * screen between requests. The render tries each matrix both ways round, with the trait as row
 * against marker columns and the other way, and takes its values from database elements or from a
 * file matrix read through MatrixStore. Those values, keyed by marker id, are then placed in
 * genome order and drawn as one SVG panel per chromosome, with a table below.
 */
package plugins.qtlfinder2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import matrix.general.DataMatrix;
import matrix.general.MatrixStore;

import org.elbeno.data.Data;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Marker;

/**
 * Finds traits by name and shows their QTL profile: the trait's values against the markers along
 * the chromosomes, from each data matrix that holds the trait against markers, as plot and table.
 */
public class QtlFinder2 extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Only elements whose __Type is one of these can be found as traits.
	 */
	private static final List<String> TRAIT_TYPES = Arrays.asList("Probe", "ProbeSet", "Spot", "Gene", "Transcript",
			"Protein", "Metabolite", "MassPeak", "NMRBin", "Measurement", "DerivedTrait");
	/**
	 * Plot width and height in pixels; an extra 20 pixels below the plot hold the chromosome
	 * labels.
	 */
	private static final int W = 600, H = 200;
	/**
	 * Kept between requests, so the list of hits stays on screen while a profile is shown.
	 */
	private List<ObservationElement> found = new ArrayList<ObservationElement>();
	private Integer traitId;

	public QtlFinder2(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		if ("find".equals(action))
		{
			String term = request.getString("term") == null ? "" : request.getString("term").trim();
			traitId = null;
			// At most 100 hits, ordered by name; an empty term skips the query.
			found = term.isEmpty() ? new ArrayList<ObservationElement>() : db.query(ObservationElement.class).like("name",
					term).in("__Type", TRAIT_TYPES).sortASC("name").limit(100).find();
			if (term.isEmpty()) getModel().setMessage("give (part of) a trait name", false);
			else if (found.isEmpty()) getModel().setMessage("no trait found", false);
			else if (found.size() == 1) traitId = found.get(0).getId();
		}
		else if ("profile".equals(action)) traitId = request.getInt("id");
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder html = new StringBuilder(form("find",
				"trait name <input name=\"term\"/><input type=\"submit\" value=\"find\"/>"));
		// The list of hits appears only when there is a choice to make.
		if (found.size() > 1)
		{
			html.append("<ul>");
			for (ObservationElement t : found)
				html.append("<li><a href=\"").append(link(getName(), "profile")).append("&amp;id=").append(t.getId())
						.append("\">").append(escape(t.getName())).append("</a> (").append(t.get__Type()).append(")</li>");
			html.append("</ul>");
		}
		// The trait is loaded again on each render, so an id that no longer exists just shows the
		// search form.
		ObservationElement trait = traitId == null ? null : db.findById(ObservationElement.class, traitId);
		if (trait == null) return html.toString();
		html.append("<h3>").append(escape(trait.getName())).append(" (").append(trait.get__Type()).append(")</h3>");
		int shown = 0;
		// With asRow true the trait's type is the matrix's target (rows) and markers are its
		// features (columns); with false the two are swapped.
		for (boolean asRow : new boolean[] { true, false })
			for (Data d : db.query(Data.class).eq(asRow ? "TargetType" : "FeatureType", trait.get__Type())
					.eq(asRow ? "FeatureType" : "TargetType", "Marker").find())
			{
				Map<Integer, Double> values = values(db, d, trait, asRow);
				// Matrices without a value for this trait are left out and do not count as shown.
				if (values.isEmpty()) continue;
				shown++;
				html.append("<h4>").append(escape(d.getName())).append("</h4>").append(profile(db, values));
			}
		return html.append(shown == 0 ? "<p>no data matrix holds this trait against markers</p>" : "").toString();
	}

	/** The trait's values in the matrix by marker id; file storages name rows and columns by record name. */
	private static Map<Integer, Double> values(Database db, Data d, ObservationElement trait, boolean asRow)
			throws Exception
	{
		Map<Integer, Double> result = new HashMap<Integer, Double>();
		// A matrix in database storage keeps one element per cell; the marker is the element's
		// other axis, and cells with a null value are skipped.
		if ("Database".equals(d.getStorage()))
		{
			for (DecimalDataElement e : db.query(DecimalDataElement.class).eq("Data", d.getId())
					.eq(asRow ? "Target" : "Feature", trait.getId()).find())
				if (e.getValue() != null) result.put(asRow ? e.getFeature_Id() : e.getTarget_Id(), e.getValue());
			return result;
		}
		// File matrices name markers only by name, and those names are looked up within the
		// matrix's own investigation, so a trait from another investigation gives no values.
		if (!Objects.equals(trait.getInvestigation_Id(), d.getInvestigation_Id())) return result;
		DataMatrix m = MatrixStore.read(db, d);
		// A matrix that can't be read, or one without the trait's name on the trait's axis, gives
		// an empty result.
		int t = m == null ? -1 : (asRow ? m.rowNames : m.colNames).indexOf(trait.getName());
		if (t < 0) return result;
		List<String> names = asRow ? m.colNames : m.rowNames;
		for (Marker mk : db.query(Marker.class).eq("investigation", d.getInvestigation_Id()).in("name", names).find())
		{
			Object v = asRow ? m.values[t][names.indexOf(mk.getName())] : m.values[names.indexOf(mk.getName())][t];
			// Only cells holding a Double are kept; empty or non-numeric cells drop out.
			if (v instanceof Double) result.put(mk.getId(), (Double) v);
		}
		return result;
	}

	private static String chr(Marker m)
	{
		// Markers without a chromosome name are grouped into a panel named "?".
		return m.getChromosome_Name() == null ? "?" : m.getChromosome_Name();
	}

	private static double pos(Marker m)
	{
		// The position is the cM value, else bp start, else 0.
		return m.getCM() != null ? m.getCM() : m.getBpStart() != null ? m.getBpStart() : 0;
	}

	/** Plot (SVG, one panel per chromosome) and table of the values, markers in genome order. */
	private static String profile(Database db, final Map<Integer, Double> values) throws Exception
	{
		List<Marker> markers = db.query(Marker.class).in("id", new ArrayList<Integer>(values.keySet())).find();
		List<Integer> chrIds = new ArrayList<Integer>();
		for (Marker m : markers)
			if (m.getChromosome_Id() != null) chrIds.add(m.getChromosome_Id());
		final Map<Integer, Integer> order = new HashMap<Integer, Integer>();
		for (Chromosome c : db.query(Chromosome.class).in("id", chrIds).find())
			order.put(c.getId(), c.getOrderNr() == null ? Integer.MAX_VALUE : c.getOrderNr());
		// The sort runs by chromosome order, then by chromosome name, then by position, so each
		// panel's markers come out in position order.
		markers.sort(Comparator.comparing((Marker m) -> order.getOrDefault(m.getChromosome_Id(), Integer.MAX_VALUE))
				.thenComparing(m -> chr(m)).thenComparing(m -> pos(m)));
		Map<String, List<Marker>> panels = new LinkedHashMap<String, List<Marker>>();
		// Starting both bounds at 0 keeps zero inside the range: values from 2 to 5 give a range
		// of 0 to 5.
		double min = 0, max = 0;
		for (Marker m : markers)
		{
			panels.computeIfAbsent(chr(m), k -> new ArrayList<Marker>()).add(m);
			min = Math.min(min, values.get(m.getId()));
			max = Math.max(max, values.get(m.getId()));
		}
		// When every value is zero the range would be empty; widening it to 1 avoids a division by
		// zero below.
		if (max == min) max = min + 1;
		// Panels share the width equally: 4 chromosomes get 150 pixels each.
		int pw = W / Math.max(1, panels.size()), i = 0;
		// y0 is the pixel row of value 0, drawn as a grey base line; with min 0 it is 195.
		double y0 = H - 5 - (H - 10) * (0 - min) / (max - min);
		StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + W + "\" height=\""
				+ (H + 20) + "\"><line x1=\"0\" x2=\"" + W + "\" y1=\"" + y0 + "\" y2=\"" + y0 + "\" stroke=\"#999\"/>"
				+ "<text x=\"2\" y=\"12\" font-size=\"10\">" + max + "</text><text x=\"2\" y=\"" + H
				+ "\" font-size=\"10\">" + min + "</text>"), dots = new StringBuilder();
		StringBuilder table = new StringBuilder("<table class=\"list\"><tr><th>marker</th><th>chromosome</th>"
				+ "<th>cM</th><th>bp</th><th>value</th></tr>");
		for (Map.Entry<String, List<Marker>> p : panels.entrySet())
		{
			List<Marker> ms = p.getValue();
			// After the sort, the panel's first and last markers give its smallest and largest
			// position.
			double lo = pos(ms.get(0)), hi = pos(ms.get(ms.size() - 1));
			svg.append("<line x1=\"" + i * pw + "\" x2=\"" + i * pw + "\" y1=\"0\" y2=\"" + H + "\" stroke=\"#ccc\"/><text x=\""
					+ (i * pw + pw / 2) + "\" y=\"" + (H + 15) + "\" font-size=\"11\">" + escape(p.getKey())
					+ "</text><polyline fill=\"none\" stroke=\"#00c\" points=\"");
			for (Marker m : ms)
			{
				// With pw 150 and panel 1, a marker halfway between lo and hi lands at x = 150 + 5
				// + 140 * 0.5 = 225; a panel whose markers share one position puts them in the
				// middle.
				double x = i * pw + 5 + (pw - 10) * (hi == lo ? 0.5 : (pos(m) - lo) / (hi - lo));
				// The value max maps to y 5 and min to y 195, leaving a 5-pixel margin.
				double y = H - 5 - (H - 10) * (values.get(m.getId()) - min) / (max - min);
				// Locale.ROOT keeps a dot as the decimal sign, which SVG coordinates need.
				String xy = String.format(java.util.Locale.ROOT, "%.1f,%.1f", x, y);
				svg.append(xy).append(' ');
				// Replacing the comma splits the same "x,y" text into the cx and cy attributes.
				dots.append("<circle r=\"2\" cx=\"" + xy.replace(",", "\" cy=\"") + "\"/>");
				table.append("<tr><td>" + escape(m.getName()) + "</td><td>" + escape(p.getKey()) + "</td><td>"
						+ (m.getCM() == null ? "" : m.getCM()) + "</td><td>" + (m.getBpStart() == null ? "" : m.getBpStart())
						+ "</td><td>" + values.get(m.getId()) + "</td></tr>");
			}
			svg.append("\"/>");
			i++;
		}
		// The dots are added after all polylines so they draw on top of the lines.
		return svg.append(dots).append("</svg>").toString() + table.append("</table>");
	}
}
