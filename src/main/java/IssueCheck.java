public class IssueCheck
{
	
// Returns "Article" or "Issue" for known flow combinations, null otherwise
public static String IssueorArticle(String flow,String pflow)
	{
		String val=null;				
		// Both arguments must be non-null. Matching ignores case, so "eflow" with "els" gives
		// "Issue".
		if(flow.equalsIgnoreCase("EFLOW") && pflow.equalsIgnoreCase("ABPEL"))
	    {
			val="Article";
		}
		else if(flow.equalsIgnoreCase("EFLOW") && pflow.equalsIgnoreCase("ELS"))
		{
			val="Issue";  
			
		}
		else if(flow.equalsIgnoreCase("INTERNET") && pflow.equalsIgnoreCase("INT"))
		{
			val="Article";  
		}
            return val;
	}
}
