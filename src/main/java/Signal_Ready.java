import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Signal_Ready {
	/**
	 * Writes the ready file naming "<car_orderid>.zip" and its md5. Values are not XML-escaped,
	 * and errors are printed and thrown on.
	 */
	public static void READY_XML(String readyPath,String car_spucode,String spuid,String car_orderid,String md5) throws IOException
	{
	BufferedWriter bout = null;
	FileWriter fw = null;
	
	try
	{
	
		fw=new FileWriter(readyPath);
		bout=new BufferedWriter(fw);
			
		bout.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bout.write("<dataset-ready xmlns=\"http://www.publisher.example/xml/schema/transport/ready-3.0/ready\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.publisher.example/xml/schema/transport/ready-3.0/ready http://www.publisher.example/xml/schema/transport/ready-3.0/ready.xsd\" version=\"3.0\">\n");
		bout.write("<dataset-unique-ids>\n");
		bout.write("<supplier-code>"+car_spucode+"</supplier-code>\n");
		bout.write("<supplier-dataset-id>"+spuid+"</supplier-dataset-id>\n");
		bout.write("</dataset-unique-ids>\n");
		bout.write("<dataset-package-file>\n");
		bout.write("<filename>"+car_orderid+".zip</filename>\n");
		bout.write("<md5>"+md5+"</md5>\n");
		bout.write("</dataset-package-file>\n");
		bout.write("</dataset-ready>\n");
		bout.close();
		fw.close();
		
	}
	catch(Exception e)
	{
		System.out.println(e);
		throw e;
	}
	finally
	{
		if(bout!=null){
			bout.close();
		}
	}
	}
	/**
	 * Updates every tracking row with this orderid.
	 */
	public static void change_Status(String orderid) throws SQLException{
		Connection con=null;
		PreparedStatement stmt1=null;
		try{
		con=Signal_Creation.getConnection();
	
		
		String updateQuery="update tracking set status='SIGNAL GENERATED',art_status='VLD COMPLETED' where orderid=?";
	    stmt1=con.prepareStatement(updateQuery);
		stmt1.setString(1,orderid);
		int updation=stmt1.executeUpdate();
   		// A count other than exactly one is not reported.
   		if(updation==1){
   			System.out.println("Database updated after signal generation");
   		}
	    
		}
		finally{
			if(stmt1!=null){
				stmt1.close();
			}
			if(con!=null){
				con.close();
			}
		}

	}
}
