package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

import org.cybemex.MyDarling.MyDarlingGraph;

/**
 * X-axis labels of the weekly graph: x 0..6 is Sunday..Saturday, named by the graph's
 * weekdayNames strings. Any other x gets no label.
 */
public final class WeekdayLabelFormatter extends ValueFormatter {
    public final MyDarlingGraph graph;

    public WeekdayLabelFormatter(MyDarlingGraph graph) {
        this.graph = graph;
    }

    @Override
    public String getFormattedValue(float value) {
        int day = Math.round(value);
        if (day < 0 || day >= graph.weekdayNames.length) {
            return "";
        }
        return graph.getString(graph.weekdayNames[day]);
    }
}
