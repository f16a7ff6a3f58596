package com.syrobex.viewer.dicomstorage;

/**
 * General access to pixel data of different kinds.
 */
public interface PixelDataSource
{
	int getRows();
	
	int getColumns();
	
	void fillPixelRow(int row, short dest[]);
	
	boolean isSigned();
	
	int getBitsStored();
	
	double getRescaleSlope();
}
