/*
 * Builds TSC label commands for one order item or one takeaway menu line and sends them through
 * the inherited Printer output. Each print method first calls init, which replaces the TscCommand
 * so no commands carry over from an earlier label. It then clears the buffer, places the text rows
 * and adds a print command whose copy count comes from the item quantity. Finally it flattens the
 * command Vector into a byte array and hands it to PrintfData. PrintfData writes either to a file
 * or to the device and turns the outcome into the 1 or 0 that the print methods return.
 */
package com.norrilio.core.utils;

import com.gprinter.command.TscCommand;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.TakeAwayBillEntity;
import com.norrilio.core.api.entity.TakeAwayMenu;

import java.util.Vector;

import jvc.util.LogUtils;

public class Printer_NetTag extends Printer {
    /**
     * Rebuilt by every init call, and null until the first print method runs.
     */
    private TscCommand tsc = null;

    /**
     * Creates a new TscCommand with 48, 30 and 10 as its size arguments and adds the reference
     * point, speed, density and direction setup commands, so every label starts from the same
     * header.
     */
    private void init() {
        tsc = new TscCommand(48, 30, 10);
        tsc.addReference(0, 5);
        tsc.addSpeed(TscCommand.SPEED.SPEED1DIV5);
        tsc.addDensity(TscCommand.DENSITY.DNESITY0);
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
    }

    public int printTakeText(TakeAwayBillEntity billEntity, TakeAwayMenu awayMenu) {
        init();
        tsc.addCls();
        // The takeaway label puts its rows at fixed y values 0, 40, 80 and 160 at the left edge,
        // and the first row's caption is followed by the value of getPayType.
        tsc.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "牌号:" + billEntity.getPayType());
        tsc.addText(0, 40, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "单号:" + billEntity.getOrderId());
        tsc.addText(0, 80, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, awayMenu.getMenuName());
        tsc.addText(0, 160, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "时间:" + billEntity.getOrderTime());
        // One label per menu unit: getMenuNum is cast to int and passed as the first addPrint
        // argument.
        int num = (int) awayMenu.getMenuNum();
        tsc.addPrint(num, 1);
        // The command buffer is a Vector of boxed bytes, and the loop below unboxes it into the
        // array that PrintfData takes.
        Vector<Byte> data = tsc.getCommand();
        byte[] sendData = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }
        // The boolean from PrintfData becomes 1 on success and 0 otherwise.
        return PrintfData(sendData) ? 1 : 0;
    }


    public int printText(BillEntity billEntity, BillItemEntity billItem_Entity) {
        init();
        tsc.addCls();
        // Each row is py dots below the last, and y++ advances after each use, so with the extra
        // 10 on the second row the rows land at 0, 48, 76, 114, 152 and 190.
        int x = 5;
        int py = 38;
        int y = 0;
        // The name row is double height (the second FONTMUL is MUL_2), which is why the next row
        // is pushed 10 dots further down.
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_2, billItem_Entity.getMenuName() + "(" + billItem_Entity.getMenuUnitName() + ")");
        tsc.addText(x, py * y++ + 10, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "口味:" + billItem_Entity.getCookWay());
        // The amount is the menu price plus the cooking-way surcharge, so a price of 12 with a
        // surcharge of 2 prints 14.
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "金额:" + (billItem_Entity.getMenuPrice() + billItem_Entity.getCookWayPrice()));
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "牌号:" + billEntity.TableID);
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "单号:" + billEntity.BillID);
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "时间:" + billItem_Entity.getCreateTime());
        // The copy count is ordered minus cancelled, cast to int, so 3 ordered with 1 cancelled
        // prints 2 labels.
        int num = (int) (billItem_Entity.getAmountOrder() - billItem_Entity.getAmountCancel());
        LogUtils.info("num:" + num);
        tsc.addPrint(num, 1);
        Vector<Byte> data = tsc.getCommand();
        byte[] sendData = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }
        return PrintfData(sendData) ? 1 : 0;
    }

    public int printEnglishText(BillEntity billEntity, BillItemEntity billItem_Entity) {
        init();
        tsc.addCls();
        int x = 5;
        int py = 38;
        int y = 0;
        // Uses the same row positions as printText with English captions, but here the name row is
        // single height while the next row keeps the 10-dot offset.
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, billItem_Entity.getMenuName() + "(" + billItem_Entity.getMenuUnitName() + ")");
        tsc.addText(x, py * y++ + 10, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "口味:" + billItem_Entity.getCookWay());
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Money:" + (billItem_Entity.getMenuPrice() + billItem_Entity.getCookWayPrice()));
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "No.:" + billEntity.TableID);
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Invoice No." + billEntity.BillID);
        tsc.addText(x, py * y++, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "Time:" + billItem_Entity.getCreateTime());
        int num = (int) (billItem_Entity.getAmountOrder() - billItem_Entity.getAmountCancel());
        LogUtils.info("num:" + num);
        tsc.addPrint(num, 1);
        Vector<Byte> data = tsc.getCommand();
        byte[] sendData = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            sendData[i] = data.get(i);
        }
        return PrintfData(sendData) ? 1 : 0;
    }

    /**
     * 打印
     */
    public boolean PrintfData(byte[] data) {
        // In file mode the bytes are only written out and success is assumed.
        if (isPrintFile()) {
            writeData(data);
            return true;
        }
        // On the device path the result is read from the inherited isOk after writeData(data,
        // true), and only the value 1 counts as success.
        writeData(data, true);
        return isOk == 1;
    }

    /**
     * 断开链接
     */
    @Override
    public void close() {
        // Waits one second before closing; an interrupt is only printed, and closing goes on.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int oldIsOk = isOk;
        if (oldIsOk == 1) {
            if (isOk == 0) {
                isOk = 2;
            }
        }
        super.close();
    }
}
