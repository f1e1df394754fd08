/*
 * Tests JSONUtil's round trip between beans and JSON text. toJSONString writes each bean with a
 * "class" entry naming its type, and parse uses that entry to rebuild it. The cases cover an
 * escaped quote in a string, a nested shape, a property whose second letter is a capital, a class
 * outside the program being refused, and call, which invokes a named method with an argument read
 * from JSON.
 */
package com.quatetix.mscope.common.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Rectangle;

import org.junit.Test;

public class JSONUtilTest {

    @Test
    public void annotationIsWrittenWithItsClassesAndReadBack() throws Exception {
        Rectangle rectangle = rectangle();
        Annotation annotation = new Annotation();
        annotation.setId(4);
        annotation.setTitle("kidney \"A\"");
        annotation.setShape(rectangle);

        String json = JSONUtil.toJSONString(annotation);
        // The class entry holds Class.toString output, hence the "class " prefix before the name.
        assertTrue(json, json.contains("\"class\":\"class " + Rectangle.class.getName() + "\""));

        Annotation read = (Annotation) JSONUtil.parse(json);
        assertEquals(Integer.valueOf(4), read.getId());
        assertEquals("kidney \"A\"", read.getTitle());
        assertEquals(rectangle, read.getShape());
    }

    /** Property names are those of java.beans, which JSONUtil's BeanUtils looks up (getZLevelType: ZLevelType). */
    @Test
    public void propertyWithCapitalSecondLetterIsReadBack() throws Exception {
        JSONUtilBean bean = new JSONUtilBean();
        bean.setZLevelType(2);

        assertEquals(2, ((JSONUtilBean) JSONUtil.parse(JSONUtil.toJSONString(bean))).getZLevelType());
    }

    /** Only the program's own beans (and the points its shapes hold) are built from a "class" entry. */
    @Test(expected = ClassNotFoundException.class)
    public void classOutsideTheProgramIsNotBuilt() throws Exception {
        JSONUtil.parse("{\"class\":\"class java.util.Date\",\"time\":0}");
    }

    /** call finds a method by its declared parameter (a primitive, a bean type) and hands it the read value. */
    @Test
    public void callPassesTheArgumentAsTheMethodDeclaresIt() throws Exception {
        JSONUtilBean bean = new JSONUtilBean();
        // The argument arrives as the JSON text "2" and must become the int that setZLevelType
        // declares.
        JSONUtil.call(bean, "setZLevelType", "2");
        assertEquals(2, bean.getZLevelType());

        Rectangle rectangle = rectangle();
        Annotation annotation = new Annotation();
        // Here the argument is a whole JSON object, rebuilt as a Rectangle for setShape.
        JSONUtil.call(annotation, "setShape", JSONUtil.toJSONString(rectangle));
        assertEquals(rectangle, annotation.getShape());
    }

    /**
     * Fixed coordinates, so a shape written in one place can be compared with the one read back.
     */
    private static Rectangle rectangle() {
        Rectangle rectangle = new Rectangle();
        rectangle.setX1(0.1);
        rectangle.setY1(0.2);
        rectangle.setX2(0.5);
        rectangle.setY2(0.6);
        return rectangle;
    }

    /**
     * Static nested bean: under java.beans rules its getZLevelType/setZLevelType pair names the
     * property ZLevelType, not zLevelType.
     */
    public static class JSONUtilBean {
        private int zLevelType;

        public int getZLevelType() {
            return zLevelType;
        }

        public void setZLevelType(int zLevelType) {
            this.zLevelType = zLevelType;
        }
    }
}
