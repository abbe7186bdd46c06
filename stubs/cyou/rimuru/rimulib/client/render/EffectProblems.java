// Stand-in for the rimulib library's report of failed render effects: it keeps the reports and prints them.
package cyou.rimuru.rimulib.client.render;

import java.util.ArrayList;
import java.util.List;

public final class EffectProblems {
    private static final List<String> REPORTS = new ArrayList<>();

    private EffectProblems() {
    }

    public static synchronized void report(String effect, String stage, String message) {
        String line = effect + " (" + stage + "): " + message;
        REPORTS.add(line);
        System.out.println("[rimulib] effect problem: " + line);
    }

    public static synchronized List<String> reports() {
        return List.copyOf(REPORTS);
    }
}
