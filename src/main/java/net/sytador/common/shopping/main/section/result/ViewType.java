/*
 * Integer view-type codes that SectionResultAdapter stores in each row and switches on to create
 * holders.
 */
package net.sytador.common.shopping.main.section.result;

class ViewType {
    final static int RESULT_TITLE = 0;
    final static int SECTION_SEARCH_RESULT = 1;
    final static int SECTION_SEARCH_MORE = 2;
    final static int SECTION_NO_RESULT = 3;
    final static int SECTION_TOTAL_RESULT = 4;
}
