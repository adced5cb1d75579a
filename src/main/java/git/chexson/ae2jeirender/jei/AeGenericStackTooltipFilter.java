package git.chexson.ae2jeirender.jei;

final class AeGenericStackTooltipFilter {
    private AeGenericStackTooltipFilter() {
    }

    /**
     * AE2 ends a key's tooltip with the display name of the key's mod, so a line equal to that
     * name is the mod name line.
     */
    static boolean isModNameLine(String line, String displayModName) {
        // Exact, case-sensitive match; a null line throws, a null name matches nothing.
        return line.equals(displayModName);
    }
}
