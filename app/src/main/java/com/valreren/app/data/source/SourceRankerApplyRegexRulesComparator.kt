/*
 * Orders regex rules by descending priority, so the highest comes first.
 */
package com.valreren.app.data.source

private class SourceRankerApplyRegexRulesComparator : Comparator<RegExStreamRule> {
    override fun compare(a: RegExStreamRule, b: RegExStreamRule) = compareValues(b.priority, a.priority)
}
