package tw.zalvalin.ezspec.keyword;

import java.util.List;

import tw.zalvalin.ezspec.keyword.visitor.SpecificationElement;
import tw.zalvalin.ezspec.keyword.visitor.SpecificationElementVisitor;

/**
 * The steps a rule runs before each of its scenarios and before each row of an outline. The list
 * is held as given, not copied, so the caller's list is the one that runs.
 */
public class Background implements SpecificationElement {

    private final String name;
    private final List<Step> steps;

    public Background(String name, List<Step> steps) {
        this.name = name;
        this.steps = steps;
    }

    public String getName() {
        return name;
    }

    public List<Step> steps() {
        return steps;
    }

    /**
     * "" when there are no steps, else the keyword, the name and one line per step.
     */
    @Override
    public String toString() {
        if (steps.isEmpty()) return "";
        StringBuilder text = new StringBuilder("Background: " + name);
        for (Step each : steps)
            text.append("\n").append(each.getName()).append(" ").append(each.description());
        return text.toString();
    }

    /**
     * Visits the background only: its steps are printed by the visitor itself.
     */
    @Override
    public void accept(SpecificationElementVisitor visitor) {
        visitor.visit(this);
    }
}
