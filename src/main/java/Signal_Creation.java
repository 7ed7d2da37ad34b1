/*
 * Scans the folder named by inipath for marker files and, for each one, builds a signal package
 * for the order the marker names. The package is made of output folders, signal and dataset XML
 * written through helper classes, a run of the vtoolpath executable, a 7za zip of the order
 * folder, the MD5 of that zip and a ready XML that carries it. Each marker name is split on "~",
 * and IssueCheck.IssueorArticle sends the order down an Article branch or an Issue branch. Both
 * branches read the tracking table through getConnection and share one folder layout:
 * mainsignalpath\flow\ordertype[\pflow]\Month-Year\Batch_<batch>\<orderid>. A handled marker is
 * replaced by an empty file of the same name under Signal_Created, so later scans skip it;
 * progress goes to standard output and to a per-day log in that folder.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Holds only static members. Each start of main makes one pass over the marker folder and then
 * returns, so new markers are handled only when the program is started again.
 */
public class Signal_Creation
{
	/**
	 * Loaded once when the class initialises, so a missing Setting_signal bundle stops the program
	 * before main runs. Keys read: inipath, signal_path, driver, url, userName, password,
	 * vtoolpath and md5path.
	 */
	private static final ResourceBundle VALUES = ResourceBundle.getBundle("Setting_signal");
	
	   /**
	    * Any exception that is not caught inside the Issue branch reaches the catch at the end of
	    * this method and stops the scan. That includes every failure in the Article branch, so
	    * markers after the failing one wait for the next run. SQLException is declared because the
	    * Issue branch closes its JDBC objects in a finally block that has no catch of its own.
	    */
	   public static void main(String[] args) throws SQLException {
	        String query;

	        try {

	            FileHandler fh;
	            // inipath is both the folder scanned for markers and the parent folder of
	            // Signal_Created, where the log and the moved markers go.
	            String inputpath = VALUES.getString("inipath");

	            Calendar cal = Calendar.getInstance();
	            // The pattern dd.MM.yy names the log file, so every run on the same day appends to
	            // the same file and a new file starts each day.
	            DateFormat df1 = new SimpleDateFormat("dd.MM.yy");
	            String logbatch = df1.format(cal.getTime());

	            String createdpath = inputpath + "\\Signal_Created";

	            File createfile = new File(createdpath);
	            if (!createfile.exists()) {
	                // Created before the logger because the log file lives in this folder, and
	                // FileHandler throws when the parent folder of its file does not exist.
	                createfile.mkdirs();
	            }

	            String replogpath = inputpath;
	            File logfile = new File(replogpath);
	            if (!logfile.exists()) {
	                logfile.mkdirs();
	            }
	            replogpath = replogpath + "\\Signal_Created\\" + logbatch + ".log";
	            System.out.println("log path : " + replogpath);

	            // The logger is looked up by the full log path, so each day's file gets its own
	            // named logger. Turning off parent handlers keeps these records out of the root
	            // logger's console output. The true flag on the FileHandler appends to an existing
	            // file instead of truncating it.
	            Logger reportLog = Logger.getLogger(replogpath);
	            reportLog.setUseParentHandlers(false);
	            fh = new FileHandler(replogpath, true);
	            reportLog.addHandler(fh);
	            // This property has to be set before the SimpleFormatter below is created, because
	            // the formatter reads its pattern at that point. The pattern writes date, time,
	            // level, message and any thrown exception, one record per line.
	            System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tF %1$tT %4$s %5$s%6$s%n");
	            SimpleFormatter formatter = new SimpleFormatter();
	            fh.setFormatter(formatter);

	            File marker = new File(inputpath);
	            String input_marker = "";

	            // listFiles also returns the Signal_Created subfolder. It fails the isFile test
	            // and reaches the "No files to process" branch, so it is never parsed as a marker.
	            // Files are handled in whatever order the file system returns them.
	            File flist[] = marker.listFiles();

	            for (int li = 0; li < flist.length; li++) {
	                String fileName = flist[li].getName();
	                System.out.println("File name : " + flist[li].getName());
	                if (flist[li].isFile()) {

	                    String mainsignalpath, pflow, flow, signaltype, orderid, articlename, issarc, signalPath = "", batch = "", otype = "", car_unitid = "", spso = "";
	                    String signaldirpath = "", datasetpath = "", supplierunitid, logpath = "";

	                    input_marker = fileName;

	                    mainsignalpath = VALUES.getString("signal_path");

	                    // Marker file name: flow~pflow~signaltype~orderid~articlename
	                    String value[] = input_marker.split("~");
	                    // A marker name with fewer than five "~" parts throws
	                    // ArrayIndexOutOfBoundsException here, which ends the whole scan through
	                    // the outer catch. Example: EFLOW~ELS~NOTEMPTY~ORD1~art gives flow EFLOW,
	                    // pflow ELS, signaltype NOTEMPTY and orderid ORD1. Any file extension
	                    // stays on the fifth part, so the order id is not affected by it.
	                    orderid = value[3];
	                    flow = value[0];
	                    pflow = value[1];
	                    signaltype = value[2];
	                    articlename = value[4];

	                    // Only the results Article and Issue, compared without regard to case,
	                    // lead to any work. Any other result skips the marker and leaves it in the
	                    // input folder.
	                    issarc = IssueCheck.IssueorArticle(flow, pflow);
	                    if (issarc.equalsIgnoreCase("Article")) {
	                        // getConnection returns null when loading the driver or connecting
	                        // fails. prepareStatement then throws, and the outer catch ends the
	                        // scan.
	                        Connection con = getConnection();
	                        query = "select * from tracking where orderid = ?";
	                        PreparedStatement smt = con.prepareStatement(query);
	                        smt.setString(1, orderid);
	                        ResultSet rs = smt.executeQuery();
	                        // Only the first tracking row for the order is used. With no row, the
	                        // marker stays in the input folder and is tried again on the next run.
	                        if (rs.next()) {
	                            batch = rs.getString("batch");
	                            otype = rs.getString("ordertype");
	                            car_unitid = rs.getString("car_unitid");
	                            spso = rs.getString("spso");
	                            // A null spso becomes an empty string, so the signal helpers
	                            // receive "" rather than null.
	                            if (spso == null) {
	                                spso = "";
	                            }

	                            supplierunitid = rs.getString("spuid");

	                            String[] month_array = new String[]{"", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

	                            // Batch looks like x.MM.yy: month and two-digit year become the folder name
	                            String folderyear = batch.substring(batch.lastIndexOf(".") + 1);
	                            // Worked example with batch 3.07.21: folderyear is 21, folderbatch
	                            // is first 3.07 and then 07, which parses to 7, so mergeyear is
	                            // July-2021. Index 0 of month_array is empty, so month 1 maps to
	                            // January. A month of 0 gives -2021, a month above 12 throws, and
	                            // a batch with no dot at all throws in substring.
	                            String folderbatch = batch.substring(0, batch.lastIndexOf("."));
	                            folderbatch = folderbatch.substring(folderbatch.lastIndexOf(".") + 1);
	                            String month = month_array[Integer.parseInt(folderbatch)];
	                            String year = "20" + folderyear;
	                            String mergeyear = month + "-" + year;

	                            // Only EFLOW and INTERNET fill these four paths, and INTERNET
	                            // leaves out the pflow level. Any other flow keeps the empty
	                            // initial strings, while the zip and ready paths further down are
	                            // built for every flow. Example for EFLOW:
	                            // S\EFLOW\<otype>\ELS\July-2021\Batch_3.07.21\ORD1\signal\signal.xml.
	                            if (flow.equalsIgnoreCase("EFLOW")) {
	                                signalPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal\\signal.xml";
	                                signaldirpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal";
	                                datasetpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\" + "Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                logpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".log.xml";
	                            }
	                            if (flow.equalsIgnoreCase("INTERNET")) {
	                                signalPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal\\signal.xml";
	                                signaldirpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal";
	                                datasetpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\" + "Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                logpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".log.xml";
	                            }

	                            System.out.println(signalPath);
	                            System.out.println(signaldirpath);
	                            System.out.println(datasetpath);
	                            System.out.println(logpath);
	                            reportLog.info("***************************************************");
	                            reportLog.info("Marker has been taken for orderid : " + orderid);

	                            // The signal folder is created before anything is written into it.
	                            // An existing signal.xml from an earlier run is then deleted, so
	                            // after this step the folder holds only a signal written in this
	                            // pass; for a signal type other than NOTEMPTY or EMPTY, no
	                            // signal.xml remains.
	                            File sigdir = new File(signaldirpath);
	                            if (sigdir.exists() == false) {
	                                sigdir.mkdirs();
	                            }

	                            File delsignalfile = new File(signalPath);
	                            if (delsignalfile.exists() == true) {
	                                delsignalfile.delete();
	                            }

	                            String car_qty = "", ref_qty = "";
	                            String car_catalogue = "", ref_catalogue = "";

	                            // The list is read by position: 0 is car_qty, 1 is ref_qty, 2 is
	                            // car_catalogue and 3 is ref_catalogue. A non-empty list must
	                            // therefore hold at least four items. An empty list leaves all
	                            // four values as empty strings.
	                            Vector orderinfo_list = SignalCreator.Production_SignalCreation_SignalandDataset(orderid, otype, flow, reportLog);
	                            System.out.println("coming from datacount");
	                            System.out.println(orderinfo_list.size());
	                            if (orderinfo_list != null) {
	                                System.out.println("in here...");
	                                if (orderinfo_list.size() > 0) {
	                                    car_qty = orderinfo_list.get(0).toString();
	                                    ref_qty = orderinfo_list.get(1).toString();
	                                    car_catalogue = orderinfo_list.get(2).toString();
	                                    ref_catalogue = orderinfo_list.get(3).toString();
	                                }
	                            }

	                            String car_executorid = "";
	                            String car_spucode = "";

	                            System.out.println("now here...");

	                            // The code chosen here is passed to the signal helpers as the
	                            // executor id, and to the dataset and ready helpers as the
	                            // spucode. A flow not listed keeps both values as empty strings.
	                            if (flow.equalsIgnoreCase("EFLOW") || flow.equalsIgnoreCase("INTERNET")) {
	                                car_spucode = "6";
	                                car_executorid = "6";
	                            } else if (flow.equalsIgnoreCase("AIP")) {
	                                car_spucode = "96710";
	                                car_executorid = "96710";
	                            } else if (flow.equalsIgnoreCase("CEP")) {
	                                car_spucode = "6";
	                                car_executorid = "6";
	                            } else if (flow.equalsIgnoreCase("WILEY")) {
	                                car_spucode = "6";
	                                car_executorid = "6";
	                            }

	                            String md5path = VALUES.getString("md5path");
	                            String md5 = "";
	                            String cmd = "";
	                            Process proc;
	                            String line = "";
	                            BufferedReader buf;


	                            // Only NOTEMPTY and EMPTY, compared without regard to case, write
	                            // a signal and a dataset. Any other type goes straight on to the
	                            // validation tool, the zip and the ready file.
	                            if (signaltype.equalsIgnoreCase("NOTEMPTY")) {
	                                System.out.println("going to create signal");
	                                // Quantities are passed only for this complete signal; the
	                                // empty variant below takes none.
	                                SignalCreator.CAR_Signal_Complete(signalPath, orderid, otype, car_executorid, car_unitid, car_catalogue, ref_catalogue, spso, car_qty, ref_qty);

	                                System.out.println("Signal file created");

	                                reportLog.info("Complete Signal.xml has been created");

	                                String datasetPath = "";
	                                // The path is rebuilt here rather than reusing datasetpath, so
	                                // flows other than EFLOW and INTERNET also get a pflow-based
	                                // dataset path for this call. The validation tool further down
	                                // still receives datasetpath.
	                                datasetPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                if (flow.equalsIgnoreCase("INTERNET")) {
	                                    datasetPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                }

	                                // A NOTEMPTY marker leads to the status string COMPLETE here,
	                                // while the EMPTY branch below passes EMPTY.
	                                Signal_Dataset.CAR_Dataset(datasetPath, car_spucode, supplierunitid, orderid, "COMPLETE", reportLog);
	                                System.out.println("Dataset xml is created");

	                                reportLog.info("Dataset.xml has been created");

	                            } else if (signaltype.equalsIgnoreCase("EMPTY")) {
	                                System.out.println("Creating empty signal");
	                                // The empty signal receives the catalogues but no quantities.
	                                SignalCreator.CAR_Signal_Empty(signalPath, orderid, otype, car_executorid, car_unitid, car_catalogue, ref_catalogue, spso);
	                                reportLog.info("Empty Signal.xml has been created");

	                                String datasetPath = "";
	                                datasetPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                if (flow.equalsIgnoreCase("INTERNET")) {
	                                    datasetPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                }

	                                Signal_Dataset.CAR_Dataset(datasetPath, car_spucode, supplierunitid, orderid, "EMPTY", reportLog);
	                                System.out.println("Dataset xml is created");

	                                reportLog.info("Dataset.xml has been created");
	                            }

	                            String batchpath = "", zip_path = "";

	                            // batchpath is the batch folder where the zip is written. zip_path is
	                            // the order folder whose contents are packed. CEP packs and names
	                            // everything with an "_02" suffix. The flow whose folder gets
	                            // "_Archive" keeps its files under that suffixed folder.
	                            if (flow.equalsIgnoreCase("INTERNET")) {
	                                // The zip is written to the batch folder, one level above the
	                                // order folder being packed, so the archive never lands inside
	                                // the folder it packs.
	                                batchpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch;

	                                zip_path = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid;
	                            } else if (flow.equalsIgnoreCase("WILEY")) {
	                                batchpath = mainsignalpath + "\\" + flow + "_Archive\\" + otype + "\\" + mergeyear + "\\Batch_" + batch;

	                                zip_path = mainsignalpath + "\\" + flow + "_Archive\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid;
	                            } else if (flow.equalsIgnoreCase("CEP")) {
	                                batchpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch;

	                                zip_path = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "_02";

	                            } else {
	                                // EFLOW, AIP and any flow not named above keep the pflow level
	                                // in both paths.
	                                batchpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch;

	                                zip_path = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid;
	                            }

	                            // Runs the vtoolpath executable directly, without a shell, with
	                            // the log path and the dataset path as its arguments. Reading its
	                            // standard output to the end holds the zip step until the tool
	                            // closes that stream.
	                            proc = Runtime.getRuntime().exec(new String[]{VALUES.getString("vtoolpath"), logpath, datasetpath});
	                            buf = new BufferedReader(
	                                    new InputStreamReader(proc.getInputStream()));
	                            line = "";
	                            while ((line = buf.readLine()) != null) {
	                                System.out.println(line);
	                            }


	                            cmd = "";
	                            String[] zipcmd;
	                            // cmd is only printed; the array is what actually runs. Because no
	                            // shell is involved, the trailing \* reaches 7za as a literal
	                            // argument and 7za expands it itself. The "a" command adds files
	                            // to an archive and "-y" answers yes to any prompt, so an existing
	                            // zip of the same name is added to rather than replaced. Example
	                            // for CEP: ORD1_02.zip is packed from the folder ORD1_02.
	                            if (flow.equalsIgnoreCase("CEP")) {
	                                cmd = "7za a " + batchpath + "\\" + orderid + "_02.zip " + zip_path + "\\* -y";
	                                zipcmd = new String[]{"7za", "a", batchpath + "\\" + orderid + "_02.zip", zip_path + "\\*", "-y"};
	                            } else {
	                                cmd = "7za a " + batchpath + "\\" + orderid + ".zip " + zip_path + "\\* -y";
	                                zipcmd = new String[]{"7za", "a", batchpath + "\\" + orderid + ".zip", zip_path + "\\*", "-y"};
	                            }

	                            System.out.println(cmd);

	                            // 7za is found through the PATH of the running process. Its output
	                            // is echoed until the stream ends, so the checksum step below
	                            // starts only after packing has closed its output.
	                            proc = Runtime.getRuntime().exec(zipcmd);
	                            buf = new BufferedReader(new InputStreamReader(proc.getInputStream()));

	                            while ((line = buf.readLine()) != null) {
	                                System.out.println(line);
	                            }

	                            reportLog.info("Zip file has been created");

	                            //MD5 PathConfiguration


	                            String[] md5cmd;
	                            // The checksum is taken of the zip name just built, with the same
	                            // _02 rule for CEP.
	                            if (flow.equalsIgnoreCase("CEP")) {
	                                cmd = md5path + " " + batchpath + "\\" + orderid + "_02.zip";
	                                md5cmd = new String[]{md5path, batchpath + "\\" + orderid + "_02.zip"};
	                            } else {
	                                cmd = md5path + " " + batchpath + "\\" + orderid + ".zip";
	                                md5cmd = new String[]{md5path, batchpath + "\\" + orderid + ".zip"};
	                            }

	                            System.out.println("Md5Path Is :" + cmd);

	                            System.out.println(cmd);

	                            proc = Runtime.getRuntime().exec(md5cmd);
	                            buf = new BufferedReader(new InputStreamReader(proc.getInputStream()));

	                            // The checksum is taken from the last output line, before its last space
	                            while ((line = buf.readLine()) != null) {
	                                md5 = line;
	                            }
	                            System.out.println("md5 5555 = " + md5);
	                            // A last output line such as "ABC123DEF  C:\out\ORD1.zip" becomes
	                            // abc123def: the text before the last space, trimmed and
	                            // lowercased. If the tool prints nothing, md5 stays empty,
	                            // lastIndexOf returns -1 and substring throws, which ends the scan
	                            // through the outer catch.
	                            md5 = md5.substring(0, md5.lastIndexOf(" "));
	                            md5 = md5.trim();
	                            md5 = md5.toLowerCase();
	                            System.out.println("md5 = " + md5);

	                            String readyPath = "";

	                            // These assignments give the same per-flow codes as the earlier
	                            // block. A flow not named here keeps the value set there.
	                            if (flow.equalsIgnoreCase("EFLOW") || flow.equalsIgnoreCase("INTERNET")) {
	                                car_spucode = "6";
	                            }

	                            if (flow.equalsIgnoreCase("WILEY")) {
	                                car_spucode = "6";
	                            } else if (flow.equalsIgnoreCase("AIP")) {
	                                car_spucode = "96710";
	                            } else if (flow.equalsIgnoreCase("CEP")) {
	                                car_spucode = "6";
	                            }

	                            // For INTERNET, CEP and the final else branch, the ready file goes
	                            // into the same batch folder as the zip. The CEP name carries the
	                            // _02 suffix like its zip.
	                            if (flow.equalsIgnoreCase("INTERNET")) {
	                                readyPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".ready.xml";
	                            } else if (flow.equalsIgnoreCase("WILEY")) {
	                                readyPath = mainsignalpath + "\\" + flow + "_ARchive\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".ready.xml";
	                            } else if (flow.equalsIgnoreCase("CEP")) {
	                                readyPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "_02.ready.xml";
	                            } else {
	                                readyPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".ready.xml";
	                            }
	                            System.out.println("readyPath = " + readyPath);

	                            // An earlier ready file is deleted first, so the file left after
	                            // READY_XML always holds the checksum computed in this pass.
	                            File delreadyfile = new File(readyPath);
	                            if (delreadyfile.exists() == true) {
	                                delreadyfile.delete();
	                            }

	                            // For CEP, the order id is passed with _02, matching the name of
	                            // the zip whose checksum is passed.
	                            if (flow.equalsIgnoreCase("CEP")) {
	                                Signal_Ready.READY_XML(readyPath, car_spucode, supplierunitid, orderid + "_02", md5);
	                            } else {
	                                Signal_Ready.READY_XML(readyPath, car_spucode, supplierunitid, orderid, md5);
	                            }

	                            reportLog.info("Ready file has been created.");

	                            System.out.println("Signal created....");

	                            reportLog.info("Signal for orderid " + orderid + " has been created");
	                            reportLog.info("***************************************************\n");

	                            // The marker is moved only after every step above has finished, so
	                            // an earlier failure leaves it in the input folder for the next
	                            // run. The move creates an empty file of the same name under
	                            // Signal_Created and then deletes the original, so the marker's
	                            // contents are not kept. createNewFile leaves an existing file of
	                            // that name untouched.
	                            File pross = new File(inputpath + "\\Signal_Created");
	                            if (!pross.exists()) {
	                                pross.mkdirs();
	                            }

	                            File new_file = new File(inputpath + "\\Signal_Created\\" + fileName);
	                            new_file.getParentFile().mkdirs();
	                            new_file.createNewFile();
	                            flist[li].delete();

	                            // Called only in the Article branch, and only after the marker has
	                            // been moved.
	                            Signal_Ready.change_Status(orderid);
	                        } else {
	                            System.out.println("No records found in database");
	                        }
	                        // Closing the connection also closes its statement and result set.
	                        con.close();
	                    } else if (issarc.equalsIgnoreCase("Issue")) {
	                        // The statements and result sets are declared outside the try so the
	                        // finally block can close whichever of them were opened. An exception
	                        // in this branch is printed and the scan moves on to the next marker,
	                        // which stays in place unless it was already moved.
	                        System.out.println("Inside issue");
	                        String tabname1 = "", tabname2 = "";
	                        Connection con = null;
	                        ResultSet rs_no = null;
	                        PreparedStatement stmt_no = null;
	                        ResultSet rs_pros = null;
	                        PreparedStatement stmt_pros = null;

	                        int flowcount = 0, proscount = 0;

	                        try {
	                            con = getConnection();
	                            // Table names come only from these two fixed choices. For ELS, the
	                            // pflow text is used as written, so els gives elsvolissinfo and
	                            // elsarticleinfo. Any other pflow leaves both names empty.
	                            if (pflow.equalsIgnoreCase("ELS")) {
	                                tabname1 = pflow + "volissinfo";
	                                tabname2 = pflow + "articleinfo";
	                            }

	                            if (pflow.equalsIgnoreCase("INT")) {
	                                tabname1 = "volissinfo";
	                                tabname2 = "pdfinfo";
	                            }

	                            query = "select count(*) from " + tabname1 + " a join " + tabname2 + " b on a.volissid=b.volissid where a.car_orderid=?";
	                            stmt_no = con.prepareStatement(query);
	                            stmt_no.setString(1, orderid);
	                            rs_no = stmt_no.executeQuery();
	                            // count(*) returns a single row, so the loop simply keeps that one
	                            // value.
	                            while (rs_no.next()) {
	                                flowcount = Integer.parseInt(rs_no.getString(1));
	                            }

	                            String query2 = "select count(*) from tracking where orderid=? and status='VLD COMPLETED'";
	                            stmt_pros = con.prepareStatement(query2);
	                            stmt_pros.setString(1, orderid);
	                            rs_pros = stmt_pros.executeQuery();
	                            while (rs_pros.next()) {
	                                proscount = Integer.parseInt(rs_pros.getString(1));
	                            }

	                            // flowcount counts the joined rows for the order, and proscount
	                            // counts its tracking rows whose status is VLD COMPLETED. Work
	                            // goes ahead only when the two match, for example 5 and 5. Two
	                            // counts of zero also match.
	                            if (flowcount == proscount) {
	                                System.out.println("Inside count match");

	                                // Two distinct signal types for one order count as a complete signal
	                                int sigcount = 0;
	                                String sigquery = "select distinct signaltype from tracking where orderid=?";
	                                PreparedStatement sigstmt = con.prepareStatement(sigquery);
	                                sigstmt.setString(1, orderid);
	                                ResultSet sigrs = sigstmt.executeQuery();
	                                // signaltype ends up as the value of the last row read. With
	                                // one distinct value, that value is used; with no rows, the
	                                // marker's own type stays; with three or more, the last one
	                                // read is kept.
	                                while (sigrs.next()) {
	                                    signaltype = sigrs.getString(1);
	                                    sigcount++;
	                                }

	                                if (sigcount == 2) {
	                                    signaltype = "COMPLETE";
	                                }

	                                System.out.println("signal type : " + signaltype);

	                                // Only EMPTY builds a package here. COMPLETE only prints a
	                                // message. Both of them, and any other type, then move the
	                                // marker.
	                                if (signaltype.equalsIgnoreCase("EMPTY")) {
	                                    System.out.println("Inside empty type");

	                                    query = "select * from tracking where orderid = ?";
	                                    PreparedStatement smt = con.prepareStatement(query);
	                                    smt.setString(1, orderid);
	                                    ResultSet rs = smt.executeQuery();
	                                    // Uses the same first-row tracking lookup and the same
	                                    // batch-to-folder rule as the Article branch, so batch
	                                    // 3.07.21 again gives July-2021.
	                                    if (rs.next()) {
	                                        batch = rs.getString("batch");
	                                        otype = rs.getString("ordertype");
	                                        car_unitid = rs.getString("car_unitid");
	                                        spso = rs.getString("spso");
	                                        if (spso == null) {
	                                            spso = "";
	                                        }

	                                        supplierunitid = rs.getString("spuid");

	                                        String[] month_array = new String[]{"", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

	                                        String folderyear = batch.substring(batch.lastIndexOf(".") + 1);
	                                        String folderbatch = batch.substring(0, batch.lastIndexOf("."));
	                                        folderbatch = folderbatch.substring(folderbatch.lastIndexOf(".") + 1);
	                                        String month = month_array[Integer.parseInt(folderbatch)];
	                                        String year = "20" + folderyear;
	                                        String mergeyear = month + "-" + year;

	                                        System.out.println("main path" + mainsignalpath);
	                                        if (flow.equalsIgnoreCase("EFLOW")) {
	                                            signalPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal\\signal.xml";
	                                            signaldirpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal";
	                                            datasetpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\" + "Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                            logpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".log.xml";
	                                        }
	                                        if (flow.equalsIgnoreCase("INTERNET")) {
	                                            signalPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal\\signal.xml";
	                                            signaldirpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "\\signal";
	                                            datasetpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\" + "Batch_" + batch + "\\" + orderid + "\\dataset.xml";
	                                            logpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".log.xml";
	                                        }

	                                        System.out.println(signalPath);
	                                        System.out.println(signaldirpath);
	                                        System.out.println(datasetpath);
	                                        System.out.println(logpath);
	                                        reportLog.info("***************************************************");
	                                        reportLog.info("Marker has been taken for orderid : " + orderid);

	                                        File sigdir = new File(signaldirpath);
	                                        if (sigdir.exists() == false) {
	                                            sigdir.mkdirs();
	                                        }

	                                        File delsignalfile = new File(signalPath);
	                                        if (delsignalfile.exists() == true) {
	                                            delsignalfile.delete();
	                                        }

	                                        String car_catalogue = "", ref_catalogue = "";

	                                        // Only the catalogues at positions 2 and 3 are read,
	                                        // because the empty signal takes no quantities.
	                                        Vector orderinfo_list = SignalCreator.Production_SignalCreation_SignalandDataset(orderid, otype, flow, reportLog);
	                                        System.out.println("coming from datacount");
	                                        System.out.println(orderinfo_list.size());
	                                        if (orderinfo_list != null) {
	                                            System.out.println("in here...");
	                                            if (orderinfo_list.size() > 0) {
	                                                car_catalogue = orderinfo_list.get(2).toString();
	                                                ref_catalogue = orderinfo_list.get(3).toString();
	                                            }
	                                        }

	                                        String car_executorid = "", car_spucode = "";

	                                        System.out.println("now here...");

	                                        if (flow.equalsIgnoreCase("EFLOW") || flow.equalsIgnoreCase("INTERNET")) {
	                                            car_spucode = "6";
	                                            car_executorid = "6";
	                                        } else if (flow.equalsIgnoreCase("AIP")) {
	                                            car_spucode = "96710";
	                                            car_executorid = "96710";
	                                        } else if (flow.equalsIgnoreCase("CEP")) {
	                                            car_spucode = "6";
	                                            car_executorid = "6";
	                                        } else if (flow.equalsIgnoreCase("WILEY")) {
	                                            car_spucode = "6";
	                                            car_executorid = "6";
	                                        }

	                                        SignalCreator.CAR_Signal_Empty(signalPath, orderid, otype, car_executorid, car_unitid, car_catalogue, ref_catalogue, spso);
	                                        reportLog.info("Empty Signal.xml has been created");

	                                        // Uses datasetpath, which only EFLOW and INTERNET set
	                                        // above. The Article branch instead rebuilds the
	                                        // dataset path for this call.
	                                        Signal_Dataset.CAR_Dataset(datasetpath, car_spucode, supplierunitid, orderid, "EMPTY", reportLog);
	                                        System.out.println("Dataset xml is created");

	                                        reportLog.info("Dataset.xml has been created");

	                                        String batchpath = "", zip_path = "";

	                                        if (flow.equalsIgnoreCase("INTERNET")) {
	                                            batchpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch;

	                                            zip_path = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid;
	                                        } else if (flow.equalsIgnoreCase("WILEY")) {
	                                            batchpath = mainsignalpath + "\\" + flow + "_Archive\\" + otype + "\\" + mergeyear + "\\Batch_" + batch;

	                                            zip_path = mainsignalpath + "\\" + flow + "_Archive\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid;
	                                        } else if (flow.equalsIgnoreCase("CEP")) {
	                                            batchpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch;

	                                            zip_path = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "_02";

	                                        } else {
	                                            batchpath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch;

	                                            zip_path = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid;
	                                        }

	                                        // Same tool run as in the Article branch. The proc,
	                                        // buf and line variables are declared locally here,
	                                        // because this branch does not share the Article
	                                        // branch's variables.
	                                        Process proc = Runtime.getRuntime().exec(new String[]{VALUES.getString("vtoolpath"), logpath, datasetpath});
	                                        BufferedReader buf = new BufferedReader(
	                                                new InputStreamReader(proc.getInputStream()));
	                                        String line = "";
	                                        while ((line = buf.readLine()) != null) {
	                                            System.out.println(line);
	                                        }


	                                        String cmd = "";
	                                        String[] zipcmd;
	                                        if (flow.equalsIgnoreCase("CEP")) {
	                                            cmd = "7za a " + batchpath + "\\" + orderid + "_02.zip " + zip_path + "\\* -y";
	                                            zipcmd = new String[]{"7za", "a", batchpath + "\\" + orderid + "_02.zip", zip_path + "\\*", "-y"};
	                                        } else {
	                                            cmd = "7za a " + batchpath + "\\" + orderid + ".zip " + zip_path + "\\* -y";
	                                            zipcmd = new String[]{"7za", "a", batchpath + "\\" + orderid + ".zip", zip_path + "\\*", "-y"};
	                                        }

	                                        System.out.println(cmd);

	                                        // The output is read to the end so the checksum step
	                                        // starts only after packing has closed its output.
	                                        proc = Runtime.getRuntime().exec(zipcmd);
	                                        buf = new BufferedReader(new InputStreamReader(proc.getInputStream()));

	                                        while ((line = buf.readLine()) != null) {
	                                            System.out.println(line);
	                                        }

	                                        reportLog.info("Zip file has been created");

	                                        //MD5 PathConfiguration

	                                        String md5path = VALUES.getString("md5path");
	                                        String md5 = "";

	                                        String[] md5cmd;
	                                        if (flow.equalsIgnoreCase("CEP")) {
	                                            cmd = md5path + " " + batchpath + "\\" + orderid + "_02.zip";
	                                            md5cmd = new String[]{md5path, batchpath + "\\" + orderid + "_02.zip"};
	                                        } else {
	                                            cmd = md5path + " " + batchpath + "\\" + orderid + ".zip";
	                                            md5cmd = new String[]{md5path, batchpath + "\\" + orderid + ".zip"};
	                                        }

	                                        System.out.println("Md5Path Is :" + cmd);

	                                        System.out.println(cmd);

	                                        // The last line of output holds the checksum, as in
	                                        // the Article branch.
	                                        proc = Runtime.getRuntime().exec(md5cmd);
	                                        buf = new BufferedReader(new InputStreamReader(proc.getInputStream()));

	                                        while ((line = buf.readLine()) != null) {
	                                            md5 = line;
	                                        }
	                                        System.out.println("md5 5555 = " + md5);
	                                        // The same parse as the Article branch: text before
	                                        // the last space, trimmed and lowercased. Empty output
	                                        // throws here and is caught by this branch's catch.
	                                        md5 = md5.substring(0, md5.lastIndexOf(" "));
	                                        md5 = md5.trim();
	                                        md5 = md5.toLowerCase();
	                                        System.out.println("md5 = " + md5);

	                                        String readyPath = "";

	                                        if (flow.equalsIgnoreCase("EFLOW") || flow.equalsIgnoreCase("INTERNET")) {
	                                            car_spucode = "6";
	                                        }

	                                        if (flow.equalsIgnoreCase("WILEY")) {
	                                            car_spucode = "6";
	                                        } else if (flow.equalsIgnoreCase("AIP")) {
	                                            car_spucode = "96710";
	                                        } else if (flow.equalsIgnoreCase("CEP")) {
	                                            car_spucode = "6";
	                                        }

	                                        if (flow.equalsIgnoreCase("INTERNET")) {
	                                            readyPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".ready.xml";
	                                        } else if (flow.equalsIgnoreCase("WILEY")) {
	                                            readyPath = mainsignalpath + "\\" + flow + "_ARchive\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".ready.xml";
	                                        } else if (flow.equalsIgnoreCase("CEP")) {
	                                            readyPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + "_02.ready.xml";
	                                        } else {
	                                            readyPath = mainsignalpath + "\\" + flow + "\\" + otype + "\\" + pflow + "\\" + mergeyear + "\\Batch_" + batch + "\\" + orderid + ".ready.xml";
	                                        }
	                                        System.out.println("readyPath = " + readyPath);

	                                        File delreadyfile = new File(readyPath);
	                                        if (delreadyfile.exists() == true) {
	                                            delreadyfile.delete();
	                                        }

	                                        if (flow.equalsIgnoreCase("CEP")) {
	                                            Signal_Ready.READY_XML(readyPath, car_spucode, supplierunitid, orderid + "_02", md5);
	                                        } else {
	                                            Signal_Ready.READY_XML(readyPath, car_spucode, supplierunitid, orderid, md5);
	                                        }

	                                        reportLog.info("Ready file has been created.");

	                                        System.out.println("Signal created....");

	                                        reportLog.info("Signal for orderid " + orderid + " has been created");
	                                        reportLog.info("***************************************************\n");
	                                    } else {
	                                        // The marker stays in place when the order is not tracked
	                                        System.out.println("No records found in database");
	                                        // continue still runs the finally block, which closes
	                                        // the count statements and the connection before the
	                                        // next marker is handled.
	                                        continue;
	                                    }
	                                } else if (signaltype.equalsIgnoreCase("COMPLETE")) {
	                                    System.out.println("Marker must be created for this orderid");
	                                }

	                                // Reached after a successful EMPTY build, after COMPLETE and
	                                // after any other type. The marker is moved, but change_Status
	                                // is not called on this path.
	                                File pross = new File(inputpath + "\\Signal_Created");
	                                if (!pross.exists()) {
	                                    pross.mkdirs();
	                                }

	                                File new_file = new File(inputpath + "\\Signal_Created\\" + fileName);
	                                new_file.getParentFile().mkdirs();
	                                new_file.createNewFile();
	                                flist[li].delete();
	                            } else {
	                                // A count mismatch also moves the marker, so this order is not
	                                // tried again from it; a new marker is needed once all items
	                                // are processed.
	                                System.out.println("The file count in tracking and flow table does not match.");
	                                System.out.println("Please check or process all the items.");
	                                File pross = new File(inputpath + "\\Signal_Created");
	                                if (!pross.exists()) {
	                                    pross.mkdirs();
	                                }

	                                File new_file = new File(inputpath + "\\Signal_Created\\" + fileName);
	                                new_file.getParentFile().mkdirs();
	                                new_file.createNewFile();
	                                flist[li].delete();
	                            }
	                        } catch (Exception ee) {
	                            System.out.println(ee);
	                        } finally {
	                            // Closes only the objects that were opened, in the reverse order
	                            // of their use, with the connection last.
	                            if (rs_no != null) {
	                                rs_no.close();
	                            }
	                            if (stmt_no != null) {
	                                stmt_no.close();
	                            }
	                            if (rs_pros != null) {
	                                rs_pros.close();
	                            }
	                            if (stmt_pros != null) {
	                                stmt_pros.close();
	                            }
	                            if (con != null) {
	                                con.close();
	                            }
	                        }
	                    }
	                } else {
	                    System.out.println("No files to process");
	                }
	            }
	        } catch (Exception e) {
	            // Prints the trace and ends the scan, and main then returns normally.
	            e.printStackTrace();
	        }

	    }
	
	/**
	 * Loads the driver class named by driver, then opens a connection with url, userName and
	 * password. Any failure, including a missing driver class, is printed and null is returned
	 * instead of an exception, so a caller only sees the failure when it first uses the
	 * connection.
	 */
	public static Connection getConnection() throws SQLException
	{
		Connection con = null;
		try
		{
			// Loading the class by name lets older JDBC drivers register themselves with
			// DriverManager before getConnection is called.
			Class.forName(VALUES.getString("driver"));
			String dbURL = VALUES.getString("url");
			String user = VALUES.getString("userName");
			String pass =  VALUES.getString("password");
			// Printed before the connection is attempted, so it also appears on runs where
			// connecting then fails.
			System.out.println("Connection established");
			
			return DriverManager.getConnection(dbURL, user, pass);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return con;
	}
}
