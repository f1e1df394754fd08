package com.quatetix.mscope.common.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JSONUtilTest {

    public static class Slide {
        private int zLevelType;
        private Double magnification;
        private String title;
        private List<Slide> images = new ArrayList<Slide>();

        public int getZLevelType() {
            return zLevelType;
        }

        public void setZLevelType(int zLevelType) {
            this.zLevelType = zLevelType;
        }

        public Double getMagnification() {
            return magnification;
        }

        public void setMagnification(Double magnification) {
            this.magnification = magnification;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Slide> getImages() {
            return images;
        }

        public void setImages(List<Slide> images) {
            this.images = images;
        }
    }

    private static Slide slide(int zLevelType, Double magnification, String title) {
        Slide slide = new Slide();
        slide.setZLevelType(zLevelType);
        slide.setMagnification(magnification);
        slide.setTitle(title);
        return slide;
    }

    @Test
    public void beanIsWrittenWithItsClassAndReadBack() throws Exception {
        Slide slide = slide(2, 40.0, "kidney \"A\"");
        slide.setImages(Arrays.asList(slide(1, 10.0, "macro")));

        String json = JSONUtil.toJSONString(slide);
        assertTrue(json, json.contains("\"class\":\"class " + Slide.class.getName() + "\""));

        Slide read = (Slide) JSONUtil.parse(json);
        assertEquals(2, read.getZLevelType());
        assertEquals(40.0, read.getMagnification(), 0);
        assertEquals("kidney \"A\"", read.getTitle());
        assertEquals(1, read.getImages().size());
        assertEquals("macro", read.getImages().get(0).getTitle());
        assertEquals(1, read.getImages().get(0).getZLevelType());
    }

    @Test
    public void listOfPlainValuesIsReadAsList() {
        List<?> list = JSONUtil.parseList(JSONUtil.toJSONString(Arrays.asList(1, "two", null, true)));
        assertEquals(Arrays.asList(1, "two", null, true), list);
    }
}
