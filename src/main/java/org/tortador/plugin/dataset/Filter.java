/*
 * Builds the visible row list in FrontData from the rows of OriginalData. doFilter syncs the data
 * when needed and runs an XSLT that tests every row element against the caller's XPath and writes
 * the 1-based positions of the matches. It then maps each position back to a row index through DOM
 * order and adds the matching rows, while clear shows every row instead. Both paths empty
 * FrontData first and skip a row whose status is 4 unless setIsViewDeleteFlag(true) was called.
 */
package org.tortador.plugin.dataset;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import org.tortador.plugin.instance.TransformHelper;
import org.tortador.plugin.main.TortadorPluginException;
import org.w3c.dom.Node;

public class Filter {
    private OriginalData originalData;
    private FrontData frontData;
    private boolean isViewDeleteFlagRow;

    /**
     * Template with {0} for the row path and {1} for the test: each node of {0} that passes {1}
     * writes its position and a comma, so matching the 2nd and 5th rows gives "2,5,".
     */
    static final String ROWPOSITION_XSLT;

    static {
        StringBuilder xsltFragment = new StringBuilder();
        xsltFragment.append("<?xml version=\"1.0\" ?>");
        xsltFragment.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" >");
        xsltFragment.append("<xsl:output method=\"text\"/>");
        xsltFragment.append("<xsl:template match=\"/\">");
        xsltFragment.append("<xsl:for-each select=\"{0}\">");
        xsltFragment.append("<xsl:if test=\"{1}\">");
        xsltFragment.append("<xsl:value-of select=\"position()\"/>");
        xsltFragment.append("<xsl:text>,</xsl:text>");
        xsltFragment.append("</xsl:if>");
        xsltFragment.append("</xsl:for-each>");
        xsltFragment.append("</xsl:template>");
        xsltFragment.append("</xsl:stylesheet>");
        ROWPOSITION_XSLT = xsltFragment.toString();
    }

    public Filter(OriginalData originalData, FrontData frontData) {
        this.originalData = originalData;
        this.frontData = frontData;
        this.isViewDeleteFlagRow = false;
    }

    public void doFilter(String xpath) {
        int[] removieRetrieveIdx = retrieveIndex(xpath);
        ArrayList<Integer> domRows = rowsInDomOrder();

        frontData.clear();
        // Example: positions [2, 5] with domRows [0, 2, 1, 3, 4] give original indexes
        // domRows.get(1) = 2 and domRows.get(4) = 4, added in that order.
        for (int i = 0; i < removieRetrieveIdx.length; i++) {
            // position() counts the row elements in the DOM from 1; the row is the one holding that
            // element, as inserts and synced deletes leave the DOM in another order than the rows.
            int originalIndex = domRows.get(removieRetrieveIdx[i] - 1);
            Row row = originalData.getRow(originalIndex);

            // 삭제 플래그가 세팅되고 화면에 표출 설정이 되지 않았을경우에는 표출 하지 않는다.
            if ((row.getStatus() == 4) && (this.isViewDeleteFlagRow == false)) {
                continue;
            }

            frontData.addRow(originalIndex, row.getStatus());
        }
    }

    // the row index of each row element, in DOM order, made once per filter
    private ArrayList<Integer> rowsInDomOrder() {
        // The map is keyed by node identity, so each DOM element finds the one Row that wraps it.
        // Only root children named with the row tag are listed, matching the row path in the
        // stylesheet.
        IdentityHashMap<Node, Integer> rowOf = new IdentityHashMap<Node, Integer>();
        for (int i = 0; i < originalData.getRowCount(); i++)
            rowOf.put(originalData.getRow(i).getRowElement(), i);
        ArrayList<Integer> domRows = new ArrayList<Integer>();
        for (Node node = originalData.getRootElement().getFirstChild(); node != null; node = node.getNextSibling())
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(originalData.getRowTagName()))
                domRows.add(rowOf.get(node));
        return domRows;
    }

    /**
     * Returns the 1-based positions, in document order, of the row elements that satisfy xpath, or
     * an empty array when none match; a null or empty xpath throws.
     */
    public int[] retrieveIndex(String xpath) {
        /**
         * 1. Check Filter
         */
        if (xpath == null || "".equals(xpath)) {
            throw new TortadorPluginException("XPath is null");
        }

        /**
         * 2. Sync, before Filtering
         */
        if (originalData.isDataSync() == false) {
            originalData.sync();
        }

        /**
         * 3. Filtering, Create XSLT
         */
        TransformHelper.write(originalData.getRootElement() ,System.out);
        String rootElementNmae = originalData.getRootElement().getTagName();
        String rowTagName = originalData.getRowTagName();

        // MessageFormat fills {0} with the root tag and row tag joined by a slash, and {1} with
        // the caller's xpath.
        String xslt = (new MessageFormat(ROWPOSITION_XSLT)).format(
                new Object[]{
                        rootElementNmae + "/" + rowTagName,
                        xpath
                });

        /**
         * 4. Position Receive
         */
        String transfResult = TransformHelper.transform(originalData.getRootElement(), xslt);

        if (transfResult != null && !"".equals(transfResult)) {
            ArrayList<Integer> removieRetrieveIdxList =new ArrayList<Integer>();
            // Splitting leaves a trailing empty piece, which the trim and emptiness checks drop,
            // so "2,5," yields [2, 5].
            String [] idxStr = transfResult.split("[,]");
            for (int i = 0; i < idxStr.length; i++) {
                if (idxStr[i] != null) {
                    idxStr[i] = idxStr[i].trim();
                    if (!"".equals(idxStr[i])) {
                        removieRetrieveIdxList.add(Integer.parseInt(idxStr[i]));
                    }
                }
            }

            Integer[] removieRetrieveIdxListInteger = removieRetrieveIdxList.toArray(
                                                                    new Integer[0]
                                                                    );

            int[] removieRetrieveIdxIntArr = new int[removieRetrieveIdxListInteger.length];
            for( int i=0; i<removieRetrieveIdxListInteger.length; i++) {
                int numi = removieRetrieveIdxListInteger[i];
                removieRetrieveIdxIntArr[i] = numi;
            }

            return removieRetrieveIdxIntArr;
        } else {
            return new int[0];
        }
    }

    /**
     * clear, filter
     */
    public void clear() { //기본모드로 보기, 모두 보이게.
        // Rows are added under their own index, so FrontData matches OriginalData one to one apart
        // from the skipped rows.
        frontData.clear();
        int originalRowCnt = originalData.getRowCount();
        // 전체 보기... transparent view
        for (int i = 0; i < originalRowCnt; i++) {
            Row row = originalData.getRow(i);
            // deleted rows stay hidden unless the flag says to show them, as in doFilter
            if ((row.getStatus() == 4) && (this.isViewDeleteFlagRow == false)) {
                continue;
            }
            frontData.addRow(i, row.getStatus());
        }
    }

    public void setIsViewDeleteFlag(boolean isViewDelete) {
        /**
         * 숨김처리 된 row 를 화면에 보여줄지 설정한다.
         */
        this.isViewDeleteFlagRow = isViewDelete;
    }


}
