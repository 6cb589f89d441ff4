/*
 * Opens the results screen for the selected student and reads the text of each block it adds to
 * the recycle layout, one block per exam. The expected strings list, for each subject row, the
 * name, the maximum, the marks and the percentage with two decimals, ending with an Overall row.
 * Each test edits the server's marks or exams before opening the screen, so the screen must build
 * its blocks from the data it fetches.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job 13: the results screen, one block per exam, and its percentages. */
public class ResultTest extends AppTest {

    private LinearLayout openResults() {
        // The TITLE extra, here "Result", is passed the way other screens open this one.
        Intent intent = new Intent(app(), ResultActivity.class).putExtra(app().getString(R.string.TITLE), "Result");
        final LinearLayout blocks = start(ResultActivity.class, intent).findViewById(R.id.recycle);
        // Blocks are added after the server answers, so the test waits for the first one.
        await(() -> blocks.getChildCount() > 0);
        return blocks;
    }

    @Test
    public void eachExamShowsSubjectRowsTotalsAndPercentages() throws Exception {
        storeStudents("9876543210");
        LinearLayout blocks = openResults();

        assertEquals(2, blocks.getChildCount());
        String unitTest = texts(blocks.getChildAt(0));
        assertTrue(unitTest, unitTest.startsWith("Unit Test 1\n"));
        // Each subject reads name, maximum, marks and percentage: 18 of 25 is 72.00%. Overall sums
        // them, 60 of 75, which is 80.00%.
        assertTrue(unitTest, unitTest.contains("English\n25\n18\n72.00%\nMathematics\n25\n22\n88.00%\n"
                + "Science\n25\n20\n80.00%\nOverall\n75\n60\n80.00%\n"));
        String halfYearly = texts(blocks.getChildAt(1));
        assertTrue(halfYearly, halfYearly.startsWith("Half Yearly\n"));
        // 241 of 300 is 80.33%, rounded to two decimals.
        assertTrue(halfYearly, halfYearly.endsWith("Overall\n300\n241\n80.33%\n"));
    }

    @Test
    public void overallIsSummedMarksOverSummedTotalsAndExamsWithoutMarksAreLeftOut() throws Exception {
        storeStudents("9876543210");
        // Selects the second stored student, S1002.
        AppController.setSudentSelected_Position(1); // S1002 has no Half Yearly marks
        JsonObject science = new JsonObject();
        science.addProperty("examname", "Unit Test 1");
        science.addProperty("reg_no", "S1002");
        science.addProperty("subjectname", "Science");
        science.addProperty("marks", 45);
        science.addProperty("totalmarks", 50);
        // Adds a 45-of-50 Science row for S1002 to Unit Test 1.
        server.data().getAsJsonArray("marks").add(science);

        LinearLayout blocks = openResults();

        // Only Unit Test 1 has marks for S1002, so only its block appears.
        assertEquals(1, blocks.getChildCount());
        // 84%, 76% and 90% average 83.33%; the overall is 85 of 100.
        assertTrue(texts(blocks), texts(blocks).endsWith("Science\n50\n45\n90.00%\nOverall\n100\n85\n85.00%\n"));
    }

    @Test
    public void noMarksOrNoExamsShowsTheNoUpdateView() throws Exception {
        storeStudents("9876543210");
        JsonArray marks = server.data().getAsJsonArray("marks");
        while (marks.size() > 0) marks.remove(0);
        // With the marks list emptied, the screen shows one no-update view instead of blocks.
        assertEquals("No results available yet\n", texts(openResults()));

        JsonArray exams = server.data().getAsJsonArray("exams");
        while (exams.size() > 0) exams.remove(0);

        // The same view must appear when the exam list is empty as well.
        LinearLayout blocks = openResults();

        assertEquals(1, blocks.getChildCount());
        assertEquals("No results available yet\n", texts(blocks));
    }
}
