/*
 * Prints kitchen sub-bill tickets for a single bill item and guards the batch printing of the
 * sub-bill temp file. PrintMSG walks a comma-separated address list. Type 2 prints a label, over
 * USB or on a network label printer at port 9100. Types 0 and 1 choose one of two receipt printer
 * drivers, which print the table, time, orderer, item and options and then cut. printSubBill keeps
 * a static busy flag so overlapping calls do not print together.
 */
package com.norrilio.core.utils;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.DepartDao;
import com.norrilio.core.db.dao.MenuDao;

import java.util.List;

import jvc.util.LogUtils;

public class PrinterService 
{
	BillItemDao bd=new BillItemDao();
	DepartDao dd =new DepartDao();
	BillDao mn_bd=new BillDao();
	MenuDao md = new  MenuDao();
	
	public static long lastPrintTime=System.currentTimeMillis();
	
	Thread printThread;
	
	
	List<BillItemEntity> Bi_list;
	List<MenuEntity> menu_List;
	
	int num = 0;
	public static Boolean isPrinting=false;
	/**
	 * Returns 1 when a receipt printer reports 1 (logged as success) and 2 when it reports 2
	 * (logged as unfinished). For type 2 it returns the label printer's result, and it returns 0
	 * when no address reports 1 or 2. An empty address string is logged and returns 1.
	 */
	public int PrintMSG(int type,String strIp,BillItemEntity billItem,BillEntity bill)
	{
		if(strIp==null || strIp.length()==0)
		{
			LogUtils.error("分单打印失败："+"  ip:"+strIp);
			return 1;
		}
		LogUtils.error(":分单准备:   BillID="+bill.BillID+"    ip="+strIp+"    type="+type);
		// Addresses are comma-separated, and blank entries are skipped.
		String[] arrIp= strIp.split(",");
		for(String ip:arrIp)
		{
			if(ip.trim().equals(""))
			{
				continue;
			}
			
			
			
			Printer printer=null;
			int re=0;
			// Type 2 returns after the first non-blank address. usb goes to the shared Printer_Tag
			// instance; anything else goes to a network label printer on port 9100, which is
			// closed before returning.
			if(type==2)
			{
				
				if(ip.equalsIgnoreCase("usb"))
				{
					return Printer_Tag.getInstance().printText(bill, billItem);
				}
				else
				{
					Printer_NetTag netTag=new Printer_NetTag();
					netTag.init(ip, 9100);
					re=netTag.printText(bill, billItem);
					netTag.close();
					return re;
				}
			}
			// Type 0 and type 1 pick Printer_RM80 or Printer_ZS76; both receive the same ticket
			// content.
			if(type==0)
			{
				printer=new Printer_RM80();
			}
			
			if(type==1)
			{
				printer=new Printer_ZS76();
			}
			
			
			printer.init(ip, 9100);
			
				
				printer.setFont(1);
				
				printer.writeCenter("【台桌点餐】");
				printer.writeln("台号:" + bill.getTableName() + "("
						+ bill.getPeopleCount() + "人)");
				printer.setFont(0);
			
			
			
			printer.writeln("时间:"+billItem.getCreateTime());
			printer.writeln("下单人:"+ billItem.getCreatePerson());

			printer.setFont(1);
			printer.writeLine();
			printer.writeln("单价:" + billItem.getMenuPrice());
			// The quantity printed is ordered minus cancelled, followed by the unit name; 3
			// ordered and 1 cancelled gives 2.
			printer.writeln(
					billItem.getMenuName(),
					billItem.getAmountOrder() - billItem.getAmountCancel()
							+ billItem.getMenuUnitName());

			if (!EmptyUtils.isEmpty(billItem.getCookWay())) {
				printer.writeln("做法："+billItem.getCookWay());
			}
			if(!EmptyUtils.isEmpty(billItem.getTasteType()))
			{
				printer.writeln("口味：" + billItem.getTasteType());
			}
			if(!EmptyUtils.isEmpty(billItem.getRequest()))
			{
				printer.writeln("要求：" + billItem.getRequest());
			}
			// An item whose isPrinted is 2 gets a centered reprint marker.
			if(billItem.getIsPrinted()==2)
			{
				printer.writeCenter("（重打印）");
			}
			
			printer.writeLine();
			
			printer.cut();
			printer.close();
			// Status is read after close. 1 or 2 ends the call, and any other value moves on to
			// the next address.
			if(printer.isOk()==1)
			{
				LogUtils.error(":分单成功：   BillID="+bill.BillID+"   "+ billItem.getMenuName()+"    ip="+ip+"    type="+type+"\n");
				return 1;
				
			}
			else if(printer.isOk()==2)
			{
				LogUtils.error(":分单未完成：   BillID="+bill.BillID+"   "+ billItem.getMenuName()+"    ip="+ip+"    type="+type+"\n");
				return 2;
				
			}
			
			
			
			
		}
		
		return 0;
	}
					
	
	
	
	
	/**
	 * Static, so one flag is shared by every PrinterService instance.
	 */
	private static boolean printingSubBill=false;
	
	/**
	 * 打印分单文件，正在打印时直接返回
	 */
	public synchronized void printSubBill(){
		// A call made while another one is printing returns at once. The flag is cleared even if
		// printFile throws, so later calls still print.
		if(printingSubBill)
		{
			LogUtils.error("printingSubBill:"+printingSubBill);
			return;
		}
		printingSubBill=true;
		try {
			Printer.printFile(DataUtils.PrinterFileTemp);
		} finally {
			printingSubBill=false;
		}
	}
	
	
	
	
	
}
