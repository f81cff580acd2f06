/*
 * Drives a label printer through the device Printer object from PrinterList, or writes the same
 * TSC commands to a file when isPrintFile is set. The device is looked up when the object is built
 * and may be null. init opens the device and builds a fresh TscCommand, and each print method
 * checks for a missing device right after init, returning before it touches the command buffer.
 * The item-label methods lay out rows, choose a price line from the item's consume and discount
 * sums, send the bytes via PrintfData, then close the device and set isConn. close releases the
 * device and then the inherited state.
 */
package com.norrilio.core.utils;

import com.renravia.util.jni.PrinterList;
import com.gprinter.command.TscCommand;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.TakeAwayBillEntity;
import com.norrilio.core.api.entity.TakeAwayMenu;

import java.nio.charset.Charset;
import java.util.Vector;

import jvc.util.LogUtils;

public class Printer_Tag extends Printer {

    /**
     * Looked up once per instance; null means no tag printer was found, and the methods then skip
     * all device work.
     */
    com.renravia.util.jni.Printer printer = PrinterList.getTagPrinter();
    /**
     * Set to true only after an item-label method has sent a label to the device; connect does not
     * change it.
     */
    boolean isConn = false;
    int type = 2;
    private TscCommand tsc = null;

    public Printer_Tag() {
    }

    public Printer_Tag(String ip) {

    }

    /**
     * Returns a new instance on every call, so each caller gets its own device lookup.
     */
    public static Printer_Tag getInstance() {
        return new Printer_Tag();
    }

    /**
     * Opens the device unless in file mode. With no device it returns before creating tsc, so
     * callers must check printer before using tsc. The TscCommand gets 48, 27 and 5 as its size
     * arguments.
     */
    public void init() {
        if (isPrintFile()) {

        } else if (printer == null) {
            return;
        } else {
            printer.Open();
        }
        // 初始化TscCommand
        tsc = new TscCommand(48, 27, 5);
        // 设置参考点
        tsc.addReference(5, 10);
        // 设置打印速度
        tsc.addSpeed(TscCommand.SPEED.SPEED2);
        // 设置打印浓度
        tsc.addDensity(TscCommand.DENSITY.DNESITY0);
        // 设置打印方向
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);


    }

    /**
     * 连接
     */
    public boolean connect() {
        // Reports only whether a device was found; it opens nothing.
        return printer != null;
    }

    public boolean isConnected() {
        return isConn;
    }

    /**
     * 断开链接
     */

    @Override
    public void close() {
        // File mode has no device to close but still runs super.close, while with no device isOk
        // is reset to 0 and super.close is skipped.
        if (isPrintFile()) {

        } else if (printer == null) {
            isOk = 0;
            return;
        } else {
            printer.Close();
        }
        super.close();
    }

    public boolean PrintfData(byte[] data) {
        if (isPrintFile()) {
            writeData(data);
            return true;
        } else if (printer == null) {
            return false;
        } else {
            // The TSC commands are GBK text; the driver turns the String back into GBK.
            return printer.SendCommand(new String(data, Charset.forName(CHARSET)));
        }
    }

    public int printText(BillEntity billEntity, BillItemEntity billItemEntity) {
        init();
        // This guard is needed because init leaves tsc unset, or holding an earlier label, when
        // there is no device outside file mode.
        if (!isPrintFile() && printer == null) {
            return 0;
        }

        tsc.addCls();
        // Rows are 35 dots apart, and the name row is double height. The offsets 20, 16, 12 and 8
        // shrink by 4 each row. That puts the rows at 0, 55, 86, 117 and 148, so after the name
        // the gap is 31 dots.
        int x = 10;
        int py = 35;
        int y = 0;
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_2, billItemEntity.getMenuName() + "(" + billItemEntity.getMenuUnitName() + ")");
        // A zero consume sum prints a fixed zero-price gift line instead of computing a price.
        if (billItemEntity.getSumOfConsume() == 0) {
            tsc.addText(x, py * y++ + 20, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "金额:0(赠送)");
        } else {
            if (billItemEntity.getSumForDiscount() != 0) {
                // rate is the discount rate times 10, so 0.8 becomes 8.0 and is printed before the
                // 折 suffix.
                float rate = billItemEntity.getDiscountRate() * 10;
                // The price is the unit price, minus this item's discount share per ordered unit,
                // plus the surcharge: a price of 20, a discount sum of 8, 2 ordered and a
                // surcharge of 1 give 20 - 4 + 1 = 17.
                tsc.addText(x, py * y++ + 20, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "金额:" +  (billItemEntity.getMenuPrice() - billItemEntity.getSumForDiscount() / billItemEntity.getAmountOrder() + billItemEntity.getCookWayPrice()) + "(" + rate + "折)");
            } else {
                tsc.addText(x, py * y++ + 20, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "金额:" + (billItemEntity.getMenuPrice() + billItemEntity.getCookWayPrice()));
            }
        }
        tsc.addText(x, py * y++ + 16, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "牌号:" + billEntity.TableID);
        tsc.addText(x, py * y++ + 12, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "口味:" + billItemEntity.getCookWay());
        tsc.addText(x, py * y++ + 8, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "时间:" + billItemEntity.getCreateTime());
        // The copy count is ordered minus cancelled, cast to int.
        int num = (int) (billItemEntity.getAmountOrder() - billItemEntity.getAmountCancel());
        LogUtils.info("num:" + num);
        tsc.addPrint(num, 1);
        Vector<Byte> data = tsc.getCommand();

        byte[] sendData = new byte[data.size()];

        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }

        // The result is kept first so the device is closed below whatever PrintfData returned.
        boolean re = PrintfData(sendData);
        // Each device print is opened in init and closed here, one label job per open.
        if (!isPrintFile() && printer != null) {
            isConn = true;
            printer.Close();
        }
        return re ? 1 : 0;
    }

    public int printEnglishText(BillEntity billEntity, BillItemEntity billItemEntity) {
        init();
        if (!isPrintFile() && printer == null) {
            return 0;
        }

        tsc.addCls();
        int x = 10;
        int py = 35;
        int y = 0;
        // Uses the same layout, price rules and copy count as printText, with English captions
        // instead.
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_2, billItemEntity.getMenuName() + "(" + billItemEntity.getMenuUnitName() + ")");
        if (billItemEntity.getSumOfConsume() == 0) {
            tsc.addText(x, py * y++ + 20, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Price:0(Free)");
        } else {
            if (billItemEntity.getSumForDiscount() != 0) {
                float rate = billItemEntity.getDiscountRate() * 10;
                tsc.addText(x, py * y++ + 20, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Price:" + (billItemEntity.getMenuPrice() - billItemEntity.getSumForDiscount() / billItemEntity.getAmountOrder() + billItemEntity.getCookWayPrice()) + "(" + rate + "fold)");
            } else {
                tsc.addText(x, py * y++ + 20, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Price:" + (billItemEntity.getMenuPrice() + billItemEntity.getCookWayPrice()));
            }
        }
        tsc.addText(x, py * y++ + 16, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "No.:" + billEntity.TableID);
        tsc.addText(x, py * y++ + 12, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Add-On:" + billItemEntity.getCookWay());
        tsc.addText(x, py * y++ + 8, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Time:" + billItemEntity.getCreateTime());
        int num = (int) (billItemEntity.getAmountOrder() - billItemEntity.getAmountCancel());
        LogUtils.info("num:" + num);
        tsc.addPrint(num, 1);
        Vector<Byte> data = tsc.getCommand();

        byte[] sendData = new byte[data.size()];

        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }

        boolean re = PrintfData(sendData);
        if (!isPrintFile() && printer != null) {
            isConn = true;
            printer.Close();
        }
        return re ? 1 : 0;
    }

    public int printTakeText(TakeAwayBillEntity billEntity, TakeAwayMenu awayMenu) {
        init();
        // This guard is needed for the same reason as in printText: tsc is not rebuilt when there
        // is no device outside file mode.
        if (!isPrintFile() && printer == null) {
            return 0;
        }
        tsc.addCls();
        // Takeaway labels use fixed rows at 0, 40, 80 and 160, with the copy count taken from
        // getMenuNum.
        tsc.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "牌号:" + billEntity.getPayType());
        tsc.addText(0, 40, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "单号:" + billEntity.getOrderId());
        tsc.addText(0, 80, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, awayMenu.getMenuName());
        tsc.addText(0, 160, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "时间:" + billEntity.getOrderTime());
        int num = (int) awayMenu.getMenuNum();
        tsc.addPrint(num, 1);
        Vector<Byte> data = tsc.getCommand();
        byte[] sendData = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }
        return PrintfData(sendData) ? 1 : 0;
    }

    /**
     * Prints one label with fixed sample text and discards the PrintfData result.
     */
    public void printText() {
        init();
        if (!isPrintFile() && printer == null) {
            return;
        }
        tsc.addCls();
        tsc.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "牌号:");
        tsc.addText(0, 40, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "单号:");
        tsc.addText(0, 80, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "hello teashop");
        tsc.addText(0, 120, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "做法:加冰");
        tsc.addText(0, 160, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "时间:2015-11-03 17:18");
        tsc.addPrint(1, 1);
        Vector<Byte> data = tsc.getCommand();
        byte[] sendData = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }
        PrintfData(sendData);
    }

    /**
     * A stand-alone check that builds a sample label with its own settings (60, 30 and 0 as size
     * arguments) and sends it to a printer picked by parent-ID prefix.
     */
    public static void main(String[] args) throws Exception {

        TscCommand tsc = new TscCommand(60, 30, 0);
        // 设置参考点
        tsc.addReference(0, 5);
        // 设置打印速度
        tsc.addSpeed(TscCommand.SPEED.SPEED1DIV5);
        // 设置打印浓度
        tsc.addDensity(TscCommand.DENSITY.DNESITY0);
        // 设置打印方向
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);

        tsc.addCls();

        // Adds a sound command ahead of the text, so the printer signals when the test label runs.
        tsc.addSound(2, 100);

        tsc.addText(20, 20, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "测试test测试中文");

        tsc.addPrint(1, 1); // 打印标签

        Vector<Byte> data = tsc.getCommand();

        byte[] sendData = new byte[data.size()];

        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }

        com.renravia.util.jni.Printer printer = PrinterList.getPrinterByParentIDPrefix("0002a0000000");
        printer.Open();
        // Here the bytes become a String in the platform default charset, not CHARSET as in
        // PrintfData.
        printer.SendCommand(new String(sendData));
        printer.Close();

    }
}
