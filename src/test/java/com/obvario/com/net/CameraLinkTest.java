package com.obvario.com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvario.com.CameraTests;
import com.obvario.com.net.hisi.LuBatteryModel;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.net.hisi.LuSDInfoModel;
import com.obvario.com.ui.xml.ParseXml;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    private CameraStandIn camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.stop();
        }
    }

    @Test
    public void parseXmlReadsValueBeforeStatusAndStatusOrder() throws Exception {
        ParseXml p = new ParseXml();
        String reply = "<Function><Cmd>2016</Cmd><Status>0</Status><Value>12</Value></Function>";
        // When a reply carries both elements, Value wins over Status.
        assertEquals("12", p.readStringXmlOut(reply));
        // Without a Value element, the Status text is returned instead.
        assertEquals("-1", p.readStringXmlOut("<Function><Cmd>2001</Cmd><Status>-1</Status></Function>"));
        assertEquals("PV-500Neo_V1.0", p.readStringXmlOutString(
                "<Function><Cmd>3012</Cmd><Status>0</Status><String>PV-500Neo_V1.0</String></Function>"));
        // An empty reply gives null, and so does the String reader when the reply has no String
        // element.
        assertNull(p.readStringXmlOut(""));
        assertNull(p.readStringXmlOutString(reply));
        try {
            // The exception variant must throw when the reply has neither Value nor Status.
            p.readStringXmlOutForException("<html>no camera</html>");
            throw new AssertionError("no Value or Status must throw");
        } catch (Exception expected) {
        }
        Map<Integer, Integer> status = ParseXml.parse(
                "<Function><Cmd>3034</Cmd><Status>1</Status><Cmd>2002</Cmd><Status>2</Status><Cmd>2007</Cmd><Status>0</Status></Function>");
        // The map keeps the reply's order of Cmd elements, each paired with the Status that
        // follows it.
        assertEquals(Arrays.asList(3034, 2002, 2007), new ArrayList<>(status.keySet()));
        assertEquals(Arrays.asList(1, 2, 0), new ArrayList<>(status.values()));
        // This reply, with a non-numeric status and no closing tag, gives an empty map rather than
        // an error.
        assertTrue(ParseXml.parse("<Function><Cmd>2002</Cmd><Status>x</Status>").isEmpty());
    }

    @Test
    public void noCameraGivesEmptyReplies() {
        // Port 1 on loopback normally refuses connections, so every call fails fast and returns
        // its fallback: empty text, null, 0 and -1.
        HttpUtils.g_cameraUrl = "http://127.0.0.1:1";
        LuHisiDataCenter.g_deviceIP = "127.0.0.1:1";
        assertEquals("", HttpUtils.submitGetData(HttpUtils.GetVersion));
        assertNull(LuHisiDataCenter.getDeviceAttr(null));
        assertEquals(0, LuHisiDataCenter.getRecordedSecond(null));
        assertEquals(-1, LuHisiDataCenter.startRecord(null, true));
    }

    @Test
    public void nvtCommandsChangeTheCamera() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        ParseXml p = new ParseXml();
        assertEquals("0", p.readStringXmlOut(HttpUtils.submitGetData(HttpUtils.RecordStart)));
        assertEquals("2", p.readStringXmlOut(HttpUtils.submitGetData(HttpUtils.GetRecordState)));
        HttpUtils.submitGetData(HttpUtils.AudioStop);
        HttpUtils.submitGetData(HttpUtils.SetRecordSize + 2);
        assertEquals(Integer.valueOf(1), ParseXml.parse(HttpUtils.submitGetData(HttpUtils.GetCurrentStatus)).get(2007));
        assertEquals(2, camera.resolution);
        assertTrue(p.readStringXmlOutString(HttpUtils.submitGetData(HttpUtils.GetVersion)).contains("PV-500Neo"));
        assertEquals("-1", p.readStringXmlOut(HttpUtils.submitGetData(HttpUtils.UpdateHardWare)));
    }

    @Test
    public void hisiRepliesFillTheModels() throws Exception {
        camera = CameraTests.start(true, "PV-WT20W");
        camera.capacity = 65;
        camera.charging = true;
        camera.sdFull = true;
        // Zero free bytes read back as 0MB, while the total comes back as 8192MB.
        camera.freeBytes = 0;
        LuBatteryModel battery = LuHisiDataCenter.getBatteryInfo(null);
        assertEquals(65, battery.capacity);
        assertTrue(battery.bCharge);
        LuSDInfoModel sd = LuHisiDataCenter.getSdState(null);
        assertEquals(LuSDInfoModel.LuSDCardState_sdfull, sd.sdState);
        assertEquals("0MB", sd.freeCapacity);
        assertEquals("8192MB", sd.totalCapacity);
        assertTrue(LuHisiDataCenter.getDeviceAttr(null).firmwareVersion.contains("PV-WT20W"));
        // setAudioEncode returns 0, and the audio setting then reads back as off.
        assertEquals(0, LuHisiDataCenter.setAudioEncode(null, false));
        assertFalse(LuHisiDataCenter.getAudioEncode(null));
        assertEquals(0, LuHisiDataCenter.setFPS(null, 2));
        assertEquals(1, LuHisiDataCenter.getFPS(null));
    }
}
