/*
 * Writes a list of ExMap rows to an XLS workbook, and reads the first sheet of one back into
 * DataMap rows, both through the jxl library. gerar writes to a temporary file that imprimeCorpo
 * fills: imprimeCorpo prints a header with imprimeCabecalho, writes each value through celula and
 * recurses into values that are ArrayLists. gerar then returns the file's bytes. ler takes the
 * opposite path, pairing each data cell with the header text of its column.
 */
package techne.data;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import jxl.CellView;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import techne.Globals;
import techne.data.util.Validacoes;

public class Excel {

	private static int imprimeCabecalho(
			WritableSheet sheet,
			int colunaCabec,
			int linhaCabec,
			ExMap m
	) throws RowsExceededException, WriteException {
		WritableFont courier12 = new WritableFont(
				WritableFont.COURIER, 12, WritableFont.BOLD,
				false, UnderlineStyle.NO_UNDERLINE, Colour.DARK_BLUE
		);
		WritableCellFormat cabecalho = new WritableCellFormat(courier12);
		Set<String> keys = m.keySet();

		// nested lists get no header column of their own
		for (String s : keys) {
			// A header cell is written for a key whose value is null or empty, or whose value is
			// not an ArrayList.
			if (!Validacoes.ehNullOuVazio(m.get(s)) && !m.get(s).getClass().getSimpleName().toUpperCase().equals("ARRAYLIST") || Validacoes.ehNullOuVazio(m.get(s))) {
				Label label = new Label(colunaCabec,linhaCabec,s,cabecalho);
				sheet.addCell(label);
				colunaCabec++;
			}
		}
		return colunaCabec;
	}

	private static int imprimeCorpo(
			WritableSheet sheet,
			List<ExMap> lista,
			int colunaInicial,
			int linhaInicial
	) throws RowsExceededException, WriteException {
		CellView cv = new CellView();
		cv.setAutosize(true);
		// Only the first row's keys are used, so that row sets both the header and the column
		// order for every row.
		Set<String> keys = lista.get(0).keySet();
		int colunaCabec = imprimeCabecalho(sheet,colunaInicial,linhaInicial,lista.get(0));
		int linha = linhaInicial + 1;
		int coluna = colunaInicial;

		for (ExMap m : lista) {
			coluna = colunaInicial;
			int linhasDaLista = 1;
			for (String s : keys) {
				Object o = m.get(s);
				// Null or empty values still take up a column, so later values stay under their
				// headers.
				if (!Validacoes.ehNullOuVazio(m.get(s))) {
					if (!o.getClass().getSimpleName().toUpperCase().equals("ARRAYLIST")) {
						if (!Validacoes.ehNullOuVazio(o)) {
							sheet.addCell(celula(o, coluna, linha));
						}
						coluna++;
					} else {
						// A nested list is printed starting at the first column after this level's
						// headers, on the current row, with its own header. The outer row then
						// advances by the number of rows the nested list used.
						linhasDaLista = imprimeCorpo(sheet, (List<ExMap>) o, colunaCabec, linha);
					}
				} else {
					coluna++;
				}
			}
			linha += linhasDaLista;
		}


		for (int i = colunaInicial; i<coluna; i++)
			sheet.setColumnView(i, cv);


		// Returns the rows used, header included. Two plain rows starting at row 0 put the header
		// on row 0 and data on rows 1 and 2, leaving linha at 3, so 3 is returned.
		return (linha - linhaInicial);
	}

	public static byte[] gerar(List<ExMap> lista) throws IOException, RowsExceededException, WriteException {
		byte[] arq = null;

		// Null or empty input yields null, not an empty workbook.
		if (Validacoes.ehNullOuVazio(lista)) {
			return null;
		}

		Double fn = Math.random();
		// Example: 0.1234567890123456 gives "123456789012345", then dropping two characters from
		// each end gives "34567890123". A shorter text is padded with zeros first.
		String fileName = (fn.toString() + "000000000000000").substring(2, 17);
		fileName = fileName.substring(2,fileName.length()-2);

		File f = null;
		if (!Validacoes.ehNullOuVazio(Globals.TEMPDIR))
			f = new File(Globals.TEMPDIR + "/" + fileName + ".xls");
		else
			f = new File(fileName + ".xls");

		WritableWorkbook workbook = Workbook.createWorkbook(f);
		WritableSheet sheet = workbook.createSheet("Sheet 1", 0);

		imprimeCorpo(sheet, lista, 0, 0);

		// The sheet reaches the file only through write, and close finishes the file, so both must
		// come before the bytes are read back.
		workbook.write();
		workbook.close();

		FileInputStream fis = new FileInputStream(f);
		DataInputStream dis = new DataInputStream(fis);

		// The whole file is read into one array, then the temporary file is deleted.
		int tamArq = (int) f.length();
		arq = new byte[tamArq];
		dis.readFully(arq);

		dis.close();
		f.delete();

		return arq;
	}

	@SuppressWarnings({ "deprecation" })
	public static WritableCell celula(Object o, Integer coluna, Integer linha) {
		WritableFont courier8 = new WritableFont(WritableFont.COURIER, 8, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
		WritableCellFormat lCurrencyFormat = new WritableCellFormat(NumberFormats.FORMAT3);
		lCurrencyFormat.setFont(courier8);

		WritableCellFormat item = new WritableCellFormat(courier8);
		try {
			item.setWrap(true);
		} catch (WriteException e1) {
			throw new RuntimeException(e1);
		}

		WritableCellFormat data = new WritableCellFormat(DateFormats.FORMAT1);
		data.setFont(courier8);

		// The cell type is chosen by simple class name. String becomes wrapped text and Timestamp
		// a date. BigDecimal and Double get the currency-style number format, while Integer,
		// BigInteger, Long and Float become plain numbers. Anything else, including a plain
		// java.util.Date, becomes an empty text cell.
		if (o.getClass().getSimpleName().toUpperCase().equals("STRING")) {
			return new Label(coluna, linha, (String) o, item);
		}
		else if (o.getClass().getSimpleName().toUpperCase().equals("TIMESTAMP")) {
			return new DateTime(coluna, linha, (Date) o, data);
		}
		else if (o.getClass().getSimpleName().toUpperCase().equals("BIGDECIMAL")) {
			BigDecimal b = (BigDecimal) o;
			return new jxl.write.Number(coluna, linha, b.doubleValue(), lCurrencyFormat);
		}
		else if (o.getClass().getSimpleName().toUpperCase().equals("DOUBLE")) {
			return new jxl.write.Number(coluna, linha, (Double) o, lCurrencyFormat);
		}
		else if (o.getClass().getSimpleName().toUpperCase().equals("INTEGER")) {
			return new jxl.write.Number(coluna, linha, ((Integer) o).intValue(), item);
		}
		else if (o.getClass().getSimpleName().toUpperCase().equals("BIGINTEGER")) {
			BigInteger i = (BigInteger) o;
			return new jxl.write.Number(coluna, linha, i.doubleValue(), item);
		}
		else if (o.getClass().getSimpleName().toUpperCase().equals("LONG")) {
			return new jxl.write.Number(coluna, linha, ((Long) o).longValue(), item);
		}
		else if (o.getClass().getSimpleName().toUpperCase().equals("FLOAT")) {
			return new jxl.write.Number(coluna, linha, ((Float) o).floatValue(), item);
		}
		else {
			return new Label(coluna, linha, "", item);
		}
	}

	@SuppressWarnings("deprecation")
	public static List<DataMap> ler(InputStream arquivo) {
		List<DataMap> retorno = new ArrayList<DataMap>();
		try {
			Workbook workbook = Workbook.getWorkbook(arquivo);
			Sheet sheet = workbook.getSheet(0);
			int linhas = sheet.getRows();
			int colunas = sheet.getColumns();

			// Row 0 is taken as the header, and each later row becomes one DataMap with 1-based
			// keys: header cells "A","B" over "x","y" give nomecoluna1=A, coluna1=x,
			// nomecoluna2=B, coluna2=y.
			for (int i = 1; i<linhas; i++) {
				DataMap m = new DataMap();
				for(int j = 0; j < colunas; j += colunas) {
					for(int aux=0 ; aux < colunas; aux++) {
						m.put("nomecoluna"+(j+aux+1),sheet.getCell(j+aux,0).getContents());
						m.put("coluna"+(j+aux+1), sheet.getCell(j+aux,i).getContents());
					}
				}
				retorno.add(m);
			}
			workbook.close();

			return retorno;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}



	}
}
