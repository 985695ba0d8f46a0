/*
 * Multi-choice setting whose value is a set drawn from a fixed, non-empty list of options, empty
 * unless defaults are given. select and deselect copy the current set, change one entry and write
 * the copy back through setValue, so validation and change notification apply to each toggle.
 * validate rejects unknown entries and returns an unmodifiable set in insertion order, or Set.of()
 * when the set is empty.
 */
package pub.aesthetic.module.setting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SelectableSetting extends AbstractSetting<Set<String>> {

    private final List<String> options;
    private final Set<String> optionLookup;

    public SelectableSetting(String name, List<String> options) {
        this(name, options, Set.of());
    }

    public SelectableSetting(String name, List<String> options, Collection<String> defaultSelections) {
        // The defaults are checked against the raw options before any field exists; Set.copyOf
        // drops duplicates and throws on a null entry.
        super(name, SettingType.SELECTABLE, Set.copyOf(validateSelections(options, defaultSelections)));
        this.options = List.copyOf(options);
        this.optionLookup = new LinkedHashSet<>(this.options);
        // Under set equality this equals the stored default, so the call only runs validate
        // against the lookup and fires no config change.
        setValue(new LinkedHashSet<>(defaultSelections));
    }

    public List<String> getOptions() {
        return Collections.unmodifiableList(options);
    }

    @Override
    protected Set<String> validate(Set<String> value) {
        Objects.requireNonNull(value, "value");
        if (value.isEmpty()) {
            return Set.of();
        }

        Set<String> sanitized = new LinkedHashSet<>();
        for (String entry : value) {
            // A single unknown entry rejects the whole set and leaves the current value unchanged.
            if (!optionLookup.contains(entry)) {
                throw new IllegalArgumentException("Unsupported option '" + entry + "' for setting '" + getName() + "'");
            }
            sanitized.add(entry);
        }
        return Collections.unmodifiableSet(sanitized);
    }

    public void select(String option) {
        ensureValidOption(option);
        LinkedHashSet<String> updated = new LinkedHashSet<>(getValue());
        // Selecting an option that is already selected yields an equal set, so setValue returns
        // without notifying; the same holds for deselecting an option that is not selected.
        updated.add(option);
        super.setValue(updated);
    }

    public void deselect(String option) {
        ensureValidOption(option);
        LinkedHashSet<String> updated = new LinkedHashSet<>(getValue());
        updated.remove(option);
        super.setValue(updated);
    }

    public boolean isSelected(String option) {
        // An unknown option throws rather than returning false.
        ensureValidOption(option);
        return getValue().contains(option);
    }

    private void ensureValidOption(String option) {
        if (!optionLookup.contains(option)) {
            throw new IllegalArgumentException("Unsupported option '" + option + "' for setting '" + getName() + "'");
        }
    }

    /**
     * Checks run against the caller's list, because the options field is not yet assigned when
     * this is called.
     */
    private static Collection<String> validateSelections(List<String> options, Collection<String> selections) {
        Objects.requireNonNull(options, "options");
        Objects.requireNonNull(selections, "selections");
        if (options.isEmpty()) {
            throw new IllegalArgumentException("options cannot be empty");
        }
        if (options.stream().anyMatch(Objects::isNull)) {
            throw new IllegalArgumentException("options cannot contain null values");
        }
        for (String selection : selections) {
            if (!options.contains(selection)) {
                throw new IllegalArgumentException("default selection '" + selection + "' must be part of options");
            }
        }
        return selections;
    }
}
