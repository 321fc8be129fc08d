package ia.command;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the named sections of a load one after another and prints how long each took.
 */
public class Profiler
{
    private final LinkedHashMap<String, Long> sections = new LinkedHashMap<>();
    private String currentSection;
    private long sectionStart;

    /**
     * Ends the current section, if any, and starts timing the named one.
     */
    public void beginSectionNamed(String name)
    {
        endCurrentSection();
        currentSection = name;
        sectionStart = System.currentTimeMillis();
    }

    public void endCurrentSection()
    {
        if (currentSection == null)
            return;
        sections.merge(currentSection, System.currentTimeMillis() - sectionStart, Long::sum);
        currentSection = null;
    }

    public void printReport()
    {
        for (Map.Entry<String, Long> entry : sections.entrySet())
            ConsoleLog.info("&7[Init] " + entry.getKey() + ": &b" + entry.getValue() + "ms");
    }
}
